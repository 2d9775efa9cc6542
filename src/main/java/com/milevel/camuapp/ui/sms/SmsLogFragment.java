package com.milevel.camuapp.ui.sms;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Institute;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.messages.MessageWrapper;
import com.milevel.camuapp.core.models.sms.SmsLogRequest;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.Messages.MessageListAdapter;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS this staff member sent, newest first, in pages of 20 with a load-more button. A row
 * opens SMSStatusDialog with its delivery status; the send button opens SendSmsFragment for the
 * institution the user is logged in to.
 */
public class SmsLogFragment extends ItemListFragment<Message> implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "SmsLogFragment";
    private static final int PAGE_SIZE = 20;

    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private TextView textEmpty;
    private Button mButtonLoadMore;
    private int currentPage = 1;
    private boolean canLoadMore = true;
    private List<Message> allMessageList = new ArrayList<>();
    /**
     * Set when the send screen is opened, so the log reloads when the user comes back.
     */
    private boolean reloadOnResume = false;

    public SmsLogFragment() {
    }

    /**
     * A new log for SmsActivity's start screen.
     */
    public static SmsLogFragment getInstance() {
        return new SmsLogFragment();
    }

    /**
     * Position of the logged-in institution among the login's institutes, 0 when it is not there.
     */
    private int getLoginInstitutePosition() {
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInstitutes() != null) {
            List<Institute> institutes = bootstrapApplication.getLogin().getInstitutes();
            for (int i = 0; i < institutes.size(); i++) {
                if (institutes.get(i).get_id() != null
                        && institutes.get(i).get_id().equals(bootstrapApplication.getLogin().getInId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void intPageCount() {
        currentPage = 1;
        allMessageList = new ArrayList<>();
        canLoadMore = true;
        mButtonLoadMore.setText(R.string.btn_load_more);
    }

    @Override
    public void configureList(final Activity activity, final ListView listView) {
        super.configureList(activity, listView);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(1);
    }

    @Override
    public SingleTypeAdapter<Message> createAdapter(final List<Message> items) {
        return new MessageListAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public int getErrorMessage(final Exception exception) {
        return R.string.error_loading_sms_log;
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_sms_sent);
    }

    @Override
    public Loader<List<Message>> onCreateLoader(final int id, final Bundle args) {
        final List<Message> initialItems = items;
        textEmpty.setVisibility(View.GONE);

        return new ThrowableLoader<List<Message>>(getActivity(), items) {
            @Override
            public List<Message> loadData() {
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialItems;
                }
                SmsLogRequest logRequest = new SmsLogRequest();
                logRequest.setInId(bootstrapApplication.getLogin().getInId());
                logRequest.setCurrentPage(currentPage);
                logRequest.setPageSize(PAGE_SIZE);
                logRequest.setShowSentMsgLogFromCommunication(false);

                HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_SENT_MSG())
                        .contentType("application/json")
                        .header("token", "YOUR_API_TOKEN")
                        .useCaches(false)
                        .send(new Gson().toJson(logRequest));
                List<Message> page = null;
                if (request.ok()) {
                    MessageWrapper messageWrapper = new GsonBuilder().create()
                            .fromJson(Strings.toString(request.buffer()), MessageWrapper.class);
                    if (messageWrapper != null && messageWrapper.getOutput() != null) {
                        page = messageWrapper.getOutput().getData();
                    }
                }
                // A page shorter than PAGE_SIZE, empty or missing is the last one.
                if (page == null || page.size() < PAGE_SIZE) {
                    canLoadMore = false;
                }
                if (page != null) {
                    allMessageList.addAll(page);
                }
                return allMessageList;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_message_list, container, false);
        ListView list = (ListView) root.findViewById(android.R.id.list);
        list.setCacheColorHint(Color.WHITE);
        textEmpty = (TextView) root.findViewById(android.R.id.empty);
        mButtonLoadMore = (Button) root.findViewById(R.id.btnLoadMore);
        mButtonLoadMore.setVisibility(View.GONE);
        mButtonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canLoadMore) {
                    mButtonLoadMore.setText(R.string.msg_loading);
                    currentPage++;
                    refresh();
                } else {
                    mButtonLoadMore.setText(R.string.msg_thats_all_floks);
                }
            }
        });
        FloatingActionButton fabSend = (FloatingActionButton) root.findViewById(R.id.fabCompose);
        fabSend.setImageDrawable(new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_editstroke)
                .color(Color.WHITE)
                .sizeDp(24));
        fabSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadOnResume = true;
                ((SmsActivity) getActivity()).navigateToSendSms(getLoginInstitutePosition());
            }
        });
        intPageCount();
        return root;
    }

    @Override
    public void onDestroyView() {
        setListAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        Message message = (Message) l.getItemAtPosition(position);
        SMSStatusDialog.getInstance(message).show(getActivity().getSupportFragmentManager(), SMSStatusDialog.TAG);
    }

    @Override
    public void onLoadFinished(final Loader<List<Message>> loader, final List<Message> items) {
        super.onLoadFinished(loader, items);
        if (this.getListView().getAdapter().getCount() <= 0) {
            textEmpty.setVisibility(View.VISIBLE);
            mButtonLoadMore.setVisibility(View.GONE);
        } else {
            textEmpty.setVisibility(View.GONE);
            mButtonLoadMore.setVisibility(View.VISIBLE);
        }
        if (canLoadMore) {
            mButtonLoadMore.setText(R.string.btn_load_more);
        } else {
            mButtonLoadMore.setText(R.string.msg_thats_all_floks);
        }
    }

    @Override
    public void onRefresh() {
        intPageCount();
        refresh();
    }

    /**
     * Back from sending: the title is the log's again and the new SMS shows at the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.sms_log);
        if (reloadOnResume) {
            reloadOnResume = false;
            onRefresh();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }
}
