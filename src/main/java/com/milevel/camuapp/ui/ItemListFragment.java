package com.milevel.camuapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of fragments that load a list of items with a loader and show them in a list.
 * <p>
 * The view must hold the list as {@code android.R.id.list}; {@code android.R.id.empty} (a
 * TextView shown when there are no items), {@code R.id.pb_loading} (shown while loading) and
 * {@code R.id.swipeRefresh} (a SwipeRefreshLayout, turned off when a load finishes) are used when
 * present. Loader 0 is started when the activity is created; {@link #refresh()} restarts it.
 *
 * @param <E> the type of the items
 */
public abstract class ItemListFragment<E> extends Fragment implements LoaderManager.LoaderCallbacks<List<E>> {

    private static final String FORCE_REFRESH = "forceRefresh";

    /**
     * The items shown; passed to the loaders as their initial data.
     */
    protected List<E> items = new ArrayList<E>();

    protected ListView listView;

    protected TextView emptyView;

    protected View progressBar;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private boolean listShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_ui_item_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A list a subclass has already found in onCreateView is kept when the view has none
        // under android.R.id.list.
        View list = view.findViewById(android.R.id.list);
        if (list instanceof ListView) {
            listView = (ListView) list;
        }
        View empty = view.findViewById(android.R.id.empty);
        if (empty instanceof TextView) {
            emptyView = (TextView) empty;
        }
        progressBar = view.findViewById(R.id.pb_loading);
        View swipe = view.findViewById(R.id.swipeRefresh);
        if (swipe instanceof SwipeRefreshLayout) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) swipe;
        }

        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick((ListView) parent, view, position, id);
                }
            });
            configureList(getActivity(), listView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!items.isEmpty()) {
            setListShown(true);
        }
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        listShown = false;
        emptyView = null;
        progressBar = null;
        listView = null;
        mSwipeRefreshLayout = null;

        super.onDestroyView();
    }

    /**
     * Sets the list's adapter: the one {@link #createAdapter(List)} gives for the current items,
     * wrapped so that {@link #getListAdapter()} can hand it back.
     */
    protected void configureList(Activity activity, ListView listView) {
        listView.setAdapter(new HeaderViewListAdapter(null, null, createAdapter(items)));
    }

    /**
     * @return the adapter that shows the given items
     */
    protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

    /**
     * @return the string resource to show when loading failed with the given exception, or 0 to
     * show nothing
     */
    protected abstract int getErrorMessage(Exception exception);

    protected abstract LogoutService getLogoutService();

    /**
     * Called when an item of the list is clicked.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        Exception exception = getException(loader);
        if (exception != null) {
            showError(getErrorMessage(exception));
            showList();
            return;
        }

        this.items = items != null ? new ArrayList<E>(items) : new ArrayList<E>();
        SingleTypeAdapter<E> adapter = getWrappedAdapter();
        if (adapter != null) {
            adapter.setItems(this.items);
        }
        showList();
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
    }

    /**
     * Reloads the items.
     */
    public void refresh() {
        refresh(null);
    }

    /**
     * Reloads the items, with the loader's arguments marking a forced reload.
     */
    public void forceRefresh() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FORCE_REFRESH, true);
        refresh(bundle);
    }

    /**
     * Shows the progress view instead of the list, then reloads the items.
     */
    public void refreshWithProgress() {
        setListShown(false);
        refresh();
    }

    private void refresh(Bundle args) {
        if (!isUsable()) {
            return;
        }
        LoaderManager.getInstance(this).restartLoader(0, args, this);
    }

    /**
     * @return the list's adapter, whose wrapped adapter is the one {@link #createAdapter(List)}
     * gave; null while there is no list or no adapter
     */
    public HeaderViewListAdapter getListAdapter() {
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                return (HeaderViewListAdapter) adapter;
            }
        }
        return null;
    }

    public ItemListFragment<E> setListAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    public ListView getListView() {
        return listView;
    }

    public ItemListFragment<E> setEmptyText(String message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    public ItemListFragment<E> setEmptyText(int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
        return this;
    }

    /**
     * Shows the list (or the empty text when there are no items) when shown is true, else the
     * progress view.
     */
    public ItemListFragment<E> setListShown(boolean shown) {
        if (!isUsable()) {
            return this;
        }
        listShown = shown;
        if (shown) {
            boolean empty = items == null || items.isEmpty();
            setGone(progressBar, true);
            setGone(listView, empty);
            setGone(emptyView, !empty);
        } else {
            setGone(listView, true);
            setGone(emptyView, true);
            setGone(progressBar, false);
        }
        return this;
    }

    /**
     * @return true while the fragment is attached to an activity
     */
    public boolean isUsable() {
        return getActivity() != null;
    }

    private void showList() {
        setListShown(true);
    }

    @SuppressWarnings("unchecked")
    private SingleTypeAdapter<E> getWrappedAdapter() {
        HeaderViewListAdapter adapter = getListAdapter();
        if (adapter != null && adapter.getWrappedAdapter() instanceof SingleTypeAdapter) {
            return (SingleTypeAdapter<E>) adapter.getWrappedAdapter();
        }
        return null;
    }

    private Exception getException(Loader<List<E>> loader) {
        if (loader instanceof ThrowableLoader) {
            return ((ThrowableLoader<List<E>>) loader).clearException();
        }
        return null;
    }

    private void showError(int message) {
        Activity activity = getActivity();
        if (activity != null && message != 0) {
            Toaster.showLong(activity, message);
        }
    }

    private static void setGone(View view, boolean gone) {
        if (view != null) {
            ViewUtils.setGone(view, gone);
        }
    }
}
