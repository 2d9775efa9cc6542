/*
 * Loads a paged log of sent messages by posting an SmsLogRequest as JSON, and shows the rows
 * gathered so far in a list with a load-more button, an empty text and a compose button. The
 * load-more click, swipe refresh, reload and the loader all share currentPage, canLoadMore and
 * allMessageList. A click moves the page on and calls refresh, loadData posts that page and
 * appends its rows, and onLoadFinished sets the button's visibility and text from the row count
 * and canLoadMore. Refresh and reload first reset to page 1 through intPageCount.
 */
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
import com.milevel.camuapp.core.http.HttpRequest;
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
 * The sent-message log (SmsLogRequest), newest first, in pages of 20 with a load-more button and
 * a compose button. Subclasses give the endpoint, the log flag, the texts and what a row and the
 * compose button open.
 */
public abstract class MessageLogFragment extends ItemListFragment<Message> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows asked for per request; a reply with fewer rows than this marks the last page.
     */
    private static final int PAGE_SIZE = 20;

    protected BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private TextView textEmpty;
    private Button mButtonLoadMore;
    /**
     * One-based page the next load asks for; the load-more click raises it and intPageCount resets
     * it.
     */
    private int currentPage = 1;
    /**
     * Turns false once a short or missing page came back; after that the load-more button only
     * shows the end text.
     */
    private boolean canLoadMore = true;
    /**
     * Every page loaded since the last reset, in load order; loadData appends to it and returns it
     * as the whole list.
     */
    private List<Message> allMessageList = new ArrayList<>();

    /**
     * The endpoint the log is posted to.
     */
    protected abstract String getLogUrl();

    /**
     * The request's showSentMsgLogFromCommunication; when true every row is marked as from Communication.
     */
    protected abstract boolean isFromCommunication();

    protected abstract int getEmptyText();

    protected abstract void onComposeClick();

    /**
     * Starts again from page 1 with an empty list.
     */
    private void intPageCount() {
        currentPage = 1;
        // Replaced rather than cleared, so a list the loader already returned is not emptied in
        // place.
        allMessageList = new ArrayList<>();
        canLoadMore = true;
        // Uses mButtonLoadMore, so this may run only after onCreateView has found the button.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getEmptyText());
    }

    @Override
    public Loader<List<Message>> onCreateLoader(final int id, final Bundle args) {
        final List<Message> initialItems = items;
        // Hidden while loading; onLoadFinished shows it again if the list comes back empty.
        textEmpty.setVisibility(View.GONE);

        return new ThrowableLoader<List<Message>>(getActivity(), items) {
            @Override
            public List<Message> loadData() {
                // When offline, the page counter steps back so the next tap asks for the same page
                // again; a tap that moved it from 2 to 3 returns it to 2. The rows held when the
                // loader was created are kept.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    return initialItems;
                }
                SmsLogRequest logRequest = new SmsLogRequest();
                logRequest.setInId(bootstrapApplication.getLogin().getInId());
                // currentPage is read when the load runs, not when the loader is created, so a
                // click that raised it just before refresh is honoured.
                logRequest.setCurrentPage(currentPage);
                logRequest.setPageSize(PAGE_SIZE);
                logRequest.setShowSentMsgLogFromCommunication(isFromCommunication());

                HttpRequest request = HttpRequest.post(getLogUrl())
                        .contentType("application/json")
                        .header("token", "YOUR_API_TOKEN")
                        .useCaches(false)
                        .send(new Gson().toJson(logRequest));
                List<Message> page = null;
                // Only a successful reply is parsed: the body is read as a string and mapped by
                // Gson onto MessageWrapper, whose output holds this page's rows.
                if (request.ok()) {
                    MessageWrapper messageWrapper = new GsonBuilder().create()
                            .fromJson(Strings.toString(request.buffer()), MessageWrapper.class);
                    if (messageWrapper != null && messageWrapper.getOutput() != null) {
                        page = messageWrapper.getOutput().getData();
                    }
                }
                // A page shorter than PAGE_SIZE, empty or missing is the last one.
                if (page == null || page.size() < PAGE_SIZE) {
                    // For example, page 1 brings 20 rows, so paging goes on; page 2 brings 7, so
                    // paging stops with 27 rows listed.
                    canLoadMore = false;
                }
                if (page != null) {
                    // The flag is set before appending, so every row in the gathered list carries
                    // it.
                    if (isFromCommunication()) {
                        for (Message message : page) {
                            message.setFromCommunication(true);
                        }
                    }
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
                // The page is raised before refresh so the new load requests the next page; once
                // paging has ended, a click only changes the text.
                if (canLoadMore) {
                    mButtonLoadMore.setText(R.string.msg_loading);
                    currentPage++;
                    refresh();
                } else {
                    mButtonLoadMore.setText(R.string.msg_thats_all_floks);
                }
            }
        });
        FloatingActionButton fabCompose = (FloatingActionButton) root.findViewById(R.id.fabCompose);
        fabCompose.setImageDrawable(new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_editstroke)
                .color(Color.WHITE)
                .sizeDp(24));
        fabCompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComposeClick();
            }
        });
        // Runs after the button is found, since intPageCount sets its text; each new view also
        // starts from page 1 with an empty list.
        intPageCount();
        return root;
    }

    @Override
    public void onDestroyView() {
        setListAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(final Loader<List<Message>> loader, final List<Message> items) {
        super.onLoadFinished(loader, items);
        // Decided from the adapter's count: with no rows the empty text shows and the load-more
        // button is hidden; with any row the button shows.
        if (this.getListView().getAdapter().getCount() <= 0) {
            textEmpty.setVisibility(View.VISIBLE);
            mButtonLoadMore.setVisibility(View.GONE);
        } else {
            textEmpty.setVisibility(View.GONE);
            mButtonLoadMore.setVisibility(View.VISIBLE);
        }
        // Applied after every load, so the loading text set by the click is always replaced.
        if (canLoadMore) {
            mButtonLoadMore.setText(R.string.btn_load_more);
        } else {
            mButtonLoadMore.setText(R.string.msg_thats_all_floks);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe drops all loaded pages and starts again at page 1.
        intPageCount();
        refresh();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Reloads from page 1 once the view is there, e.g. after a message was sent.
     */
    public void reload() {
        // mButtonLoadMore is set only in onCreateView, so reload does nothing before the view
        // exists.
        if (mButtonLoadMore != null) {
            intPageCount();
            refresh();
        }
    }
}
