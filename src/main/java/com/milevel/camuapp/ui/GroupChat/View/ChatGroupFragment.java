/*
 * Shows the group-chat list screen. On creation it builds a MainPresenterImpl around this fragment
 * and a GetGroupNmIntractorImpl, and asks it for groups. The presenter answers through the
 * MainChatGroupView methods, which toggle the progress bar, the empty-state layout or the list. On
 * every resume and every swipe, onRefresh asks the presenter again, so the list is rebuilt from
 * fresh data. setDataToRecyclerView fills in any group lacking a last message from the local
 * database, then binds a new adapter, and tapping a row opens MessageListActivity for that group.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.GroupChat.Adapter.GroupChatListAdapter;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Presenter.MainPresenterImpl;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.Iterator;
import java.util.List;

public class ChatGroupFragment extends Fragment implements MainContract.MainChatGroupView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Supplies the application context passed to the adapter and layout manager in
     * setDataToRecyclerView.
     */
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private RecyclerView groupRecyclerView;
    private SearchView groupSearchView;
    private ProgressBar mprogressBar;
    private Toolbar toolbar;
    private MainContract.presenter presenter;
    private GroupChatListAdapter groupChatListAdapter;
    private com.milevel.camuapp.ui.BootstrapFragmentActivity activity;
    private Intent incomingIntent;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View errorMsg;

    /**
     * @param dataList A Simple list containing the data to be joined
     * @return String built in the form "Value_1","Value_2",...,"Value_n"
     */
    private String getTupleString(List<String> dataList) {
        // Each item is quoted and followed by a comma, and then the last comma is cut, so items a
        // and b give "a","b", which becomes "a","b" without the trailing comma. The list must hold
        // at least one item: with none, lastIndexOf returns -1 and replace throws
        // StringIndexOutOfBoundsException.
        StringBuilder builder = new StringBuilder();

        for (String s : dataList) {
            builder.append(String.format("\"%s\",", s));
        }
        // drop the trailing comma
        builder.replace(builder.lastIndexOf(","), builder.lastIndexOf(",") + 1, "");
        return String.format(builder.toString());
    }


    @Override
    public void checkDataAvailable() {
        // Shows the no-data layout in place of the list; setDataToRecyclerView reverses both
        // visibilities when data arrives.
        errorMsg.setVisibility(View.VISIBLE);
        groupRecyclerView.setVisibility(View.GONE);

    }

    @Override
    public void checkNetWorkAvailable() {
        NetworkUtil.showNetworkNotAvailable(getActivity());
    }

    @Override
    public void hideProgress() {
        mprogressBar.setVisibility(View.GONE);

    }

    public void intiFragment(GroupChatActivity activity, Intent incomingIntent) {
        this.activity = activity;
        this.incomingIntent = incomingIntent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_group, container, false);

        groupRecyclerView = rootView.findViewById(R.id.groupRecyclerView);
        mprogressBar = rootView.findViewById(R.id.mprogressBar);
        toolbar = rootView.findViewById(R.id.groupchatToolbar);
        groupSearchView = rootView.findViewById(R.id.searchGroup);
        errorMsg = rootView.findViewById(R.id.no_data_layout);
        mSwipeRefreshLayout = rootView.findViewById(R.id.grup_msg_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The casts require the host to be an AppCompatActivity; the toolbar then becomes its
        // action bar with an up button.
        if (toolbar != null) {
            toolbar.setTitle("Group Chat");
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Because onResume also calls onRefresh, the first display issues both this request and a
        // refresh.
        presenter = new MainPresenterImpl(this, new GetGroupNmIntractorImpl());

        presenter.grupChatRequestDataFromServer();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy event on to the presenter, which was given a reference to this view.
        presenter.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner right away, before the presenter is asked to reload; the list's
        // own progress bar is driven by showProgress and hideProgress.
        mSwipeRefreshLayout.setRefreshing(false);
        presenter.onRefreshBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void setDataToRecyclerView(List<GroupDetail> groupChatsMsgList) {
        groupRecyclerView.setVisibility(View.VISIBLE);
        errorMsg.setVisibility(View.GONE);

        AppDatabase db = AppDatabase.getDatabase(getContext());

        for (GroupDetail grp : groupChatsMsgList) {
            // Only groups the server sent without a last message are filled in. The stored last
            // message for that group id supplies the text, sender and time. If none is stored,
            // empty strings are set so every row has non-null values. The lookups run on the
            // calling thread.
            if (grp.getlMsg() == null) {
                GroupChatsMsg lastMsgObj = db.groupChatMessageDao().getLastMessage(grp.get_id());
                if (lastMsgObj != null) {
                    grp.setlMsg(lastMsgObj.getMsg());
                    grp.setlMsgFr(lastMsgObj.getSntBy());
                    grp.setlMsgTm(lastMsgObj.getSntTm());
                } else {
                    grp.setlMsg("");
                    grp.setlMsgFr("");
                    grp.setlMsgTm("");
                }
            }
        }
        // A new adapter is built on every call and the search listener below is rebound to it, so
        // typing filters the current list.
        groupChatListAdapter = new GroupChatListAdapter(bootstrapApplication.getApplicationContext(), groupChatsMsgList, recyclerItemClickListener);
        groupRecyclerView.setAdapter(groupChatListAdapter);
        groupRecyclerView.setHasFixedSize(true);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
        groupSearchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves the SearchView's default submit handling in
                        // place; filtering happens as the text changes.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        groupChatListAdapter.getFilter().filter(newText);
                        return false;
                    }
                }
        );

    }

    /**
     * Handed to each new adapter; a tap starts MessageListActivity with the whole GroupDetail as
     * the chatGrupDt extra, so GroupDetail must be Serializable or Parcelable.
     */
    private RecyclerItemClickListener recyclerItemClickListener = new RecyclerItemClickListener() {
        @Override
        public void onItemClick(GroupDetail chatGroup) {
            Intent i = new Intent(getActivity(), MessageListActivity.class);
            i.putExtra("chatGrupDt", chatGroup);
            startActivity(i);

        }
    };

    @Override
    public void showProgress() {
        mprogressBar.setVisibility(View.VISIBLE);
    }
}
