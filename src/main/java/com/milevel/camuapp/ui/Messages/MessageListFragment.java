/*
 * Shows the user's messages as a paged list with swipe-to-refresh, a load-more button and a
 * compose button that opens MessageStaffActivity. Each load asks the service for page currentPage
 * and appends it to allMessageList, and the loader returns that list as the whole content.
 * intPageCount resets paging to page 1 with a new empty list, and refresh runs the loader again.
 * The load-more button appears when scrolling stops at the end of the list. An empty or null page
 * clears canLoadMore, and onResume resets and reloads when the logged-in user id differs from the
 * stored one.
 */
package com.milevel.camuapp.ui.Messages;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.events.PagerFragmentVisibleEvent;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class MessageListFragment extends ItemListFragment<Message> implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "MessageListFragment";
    private String user_id;
    private boolean isListedViewLoaded;
    private TextView textEmpty;
    private Button mButtonLoadMore;
    /**
     * Page number passed to getMessages; it starts at 1, goes up on each load more and goes down
     * again when a load finds no network.
     */
    private int currentPage = 1;
    /**
     * Cleared when a page comes back null or empty; only intPageCount sets it back to true.
     */
    private boolean canLoadMore = true;
    /**
     * Size of the last non-empty page fetched; it is set to 0 by a reset and before each load
     * more.
     */
    private int currentListCount = 0;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private Bus bus = BootstrapApplication.getInstance().getBus();
    /**
     * Collects every page fetched since the last reset; the loader returns this same list object
     * as its result.
     */
    private List<Message> allMessageList = new ArrayList<>();
    private boolean mScrollToNow;
    /**
     * Service provider
     */
    @Inject
    public BootstrapServiceProvider serviceProvider;

    /**
     * Logout service
     */
    @Inject
    public LogoutService logoutService;

    /**
     * Makes the next load fetch page 1 into a fresh list. It also resets the button text, so
     * mButtonLoadMore must already have been found in onCreateView.
     */
    private void intPageCount() {
        currentPage = 1;
        allMessageList = new ArrayList<>();
        canLoadMore = true;
        currentListCount = 0;
        mButtonLoadMore.setText(R.string.btn_load_more);
    }

    @Override
    public void configureList(final Activity activity, final ListView listView) {
        super.configureList(activity, listView);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(1);
        getListAdapter();
    }

    @Override
    public SingleTypeAdapter<Message> createAdapter(final List<Message> items) {
        return new MessageListAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public int getErrorMessage(final Exception exception) {
        return R.string.error_loading_messages;
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    public String getUser_id() {
        return user_id;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isListedViewLoaded = true;
        setEmptyText(R.string.no_messages);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills serviceProvider and logoutService, which loadData and getLogoutService use.
        Injector.inject(this);
        // A user id is stored only when the login and its id are both non-null; while user_id
        // stays null, onResume never reloads for a changed user.
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
            setUser_id(bootstrapApplication.getLogin().getId());
        }
    }

    @Override
    public Loader<List<Message>> onCreateLoader(final int id, final Bundle args) {
        // Keeps the list shown now so the cancel and offline paths can return it unchanged.
        final List<Message> initialItems = items;

        // The empty text stays hidden while loading; onLoadFinished shows it again if the adapter
        // ends up with no rows.
        textEmpty.setVisibility(View.GONE);

        return new ThrowableLoader<List<Message>>(getActivity(), items) {
            @Override
            public List<Message> loadData() throws Exception {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        if (getActivity() != null) {
                            // Pages accumulate: if page 1 gave 20 messages and page 2 gives 20
                            // more, allMessageList now holds 40 and all of them are returned.
                            List<Message> messageList = serviceProvider.getService(getActivity()).getMessages(currentPage);
                            if (messageList != null && messageList.size() > 0) {
                                currentListCount = messageList.size();
                                for (Message message : messageList) {
                                    allMessageList.add(message);
                                }
                            } else {
                                // With nothing more to fetch, the accumulated list is returned as
                                // it is, and onLoadFinished switches the button text to the end
                                // message.
                                canLoadMore = false;
                            }
                            return allMessageList;
                        } else {
                            // With no activity there is no context to get the service from, so the
                            // load yields an empty list.
                            return Collections.emptyList();
                        }
                    } catch (OperationCanceledException e) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        // A cancelled account operation closes the hosting activity and leaves the
                        // current items in place.
                        return initialItems;
                    }
                }
                // Offline: the user is told and the current items stay. The next load more asks
                // for this page again.
                NetworkUtil.showNetworkNotAvailable(getActivity());
                // For example, if page 3 was requested offline, currentPage goes back to 2; page 1
                // stays at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                return initialItems;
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
        // The button stays hidden until the scroll listener sees the list resting at its end.
        mButtonLoadMore.setVisibility(View.GONE);
        mButtonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When more can be loaded, the next page is requested and the list reloads;
                // otherwise only the button text changes.
                if (canLoadMore == true) {
                    mButtonLoadMore.setText(R.string.msg_loading);
                    currentPage++;
                    currentListCount = 0;
                    refresh();
                } else {
                    mButtonLoadMore.setText(R.string.msg_thats_all_floks);
                }
            }
        });
        FloatingActionButton fabCompose = (FloatingActionButton) root.findViewById(R.id.fabCompose);
        IconicsDrawable icon = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_editstroke)
                .color(Color.WHITE)
                .sizeDp(24);
        fabCompose.setImageDrawable(icon);
        fabCompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageStaffSelection = new Intent(getActivity(), MessageStaffActivity.class);
                startActivity(messageStaffSelection);
            }
        });

        // Paging is reset each time the view is created; this has to come after mButtonLoadMore is
        // found above.
        intPageCount();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isListedViewLoaded = false;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the superclass tears down the view.
        setListAdapter(null);
        super.onDestroyView();
        isListedViewLoaded = false;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(listView, v, position, id);
        Typeface bold = Typeface.create("sans-serif", Typeface.NORMAL);

        // The message is sent to the detail screen first and then marked read locally.
        Message message = (Message) l.getItemAtPosition(position);
        Intent messageDetailsIntent = new Intent(getActivity(), MessageViewActivity.class).putExtra("message", message);
        startActivity(messageDetailsIntent);
        message.setReadFlg("Read");
        // getChildAt counts from the first visible row: position 12 with row 10 at the top gives
        // child 2.
        View rowView = l.getChildAt(position - l.getFirstVisiblePosition());
        TextView from = (TextView) rowView.findViewById(R.id.name);
        TextView subject = (TextView) rowView.findViewById(R.id.subject);
        from.setTypeface(bold);
        subject.setTypeface(bold);
    }

    @Override
    public void onRefresh() {
        // A swipe starts again from page 1 with an empty list.
        intPageCount();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a user id was stored and the current login's id differs from it; a
        // refresh is also run when the list view is not loaded.
        if (bootstrapApplication.getLogin() != null
                && getUser_id() != null
                && !getUser_id().equals(bootstrapApplication.getLogin().getId())) {
            setUser_id(bootstrapApplication.getLogin().getId());
            intPageCount();
            refreshWithProgress();
            if (!isListedViewLoaded) {
                refresh();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setRefreshing(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                this.currentScrollState = scrollState;
                // Any change of scroll state hides a visible button with a slide-out, and
                // isScrollCompleted may show it again at once.
                if (mButtonLoadMore.getVisibility() == View.VISIBLE) {
                    mButtonLoadMore.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideOutDown).duration(700).playOn(mButtonLoadMore);
                }
                this.isScrollCompleted();
            }

            // Shows the load-more button once the list rests at its end
            private void isScrollCompleted() {
                // The list end is reached when the rows from the first visible one cover the rest:
                // 30 total, first visible 22, 8 visible gives 30 - 22 = 8, and scrolling must have
                // stopped.
                if (((this.totalItem - this.currentFirstVisibleItem) == this.currentVisibleItemCount) && this.currentScrollState == SCROLL_STATE_IDLE) {
                    mButtonLoadMore.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.BounceInUp).duration(700).playOn(mButtonLoadMore);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible in a pager posts an event on the bus asking for the non-tablet view.
        if (isVisibleToUser) {
            PagerFragmentVisibleEvent pagerFragmentVisibleEvent = new PagerFragmentVisibleEvent();
            pagerFragmentVisibleEvent.setShowTabletView(false);
            bus.post(pagerFragmentVisibleEvent);
        }
    }

    public void setUser_id(final String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void onLoadFinished(final Loader<List<Message>> loader, final List<Message> items) {
        super.onLoadFinished(loader, items);
        // Emptiness is judged by the adapter's row count, not by the items argument.
        if (this.getListView().getAdapter().getCount() <= 0) {
            mButtonLoadMore.setVisibility(View.GONE);
            textEmpty.setVisibility(View.VISIBLE);
        } else {
            textEmpty.setVisibility(View.GONE);
        }
        // The button text is refreshed after every load so it matches canLoadMore.
        if (canLoadMore) {
            mButtonLoadMore.setText(R.string.btn_load_more);
        } else {
            mButtonLoadMore.setText(R.string.msg_thats_all_floks);
        }
    }
}
