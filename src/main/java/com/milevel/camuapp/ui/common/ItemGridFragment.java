package com.milevel.camuapp.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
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
import com.milevel.camuapp.ui.ThrowableLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid twin of {@link com.milevel.camuapp.ui.ItemListFragment}: loads a list of items with
 * loader 0 and shows them in the GridView {@code android.R.id.list}; {@code android.R.id.empty},
 * {@code R.id.pb_loading} and {@code R.id.swipeRefresh} are used when present.
 *
 * @param <E> the type of the items
 */
public abstract class ItemGridFragment<E> extends Fragment implements LoaderManager.LoaderCallbacks<List<E>> {

    /**
     * The items shown; passed to the loaders as their initial data.
     */
    protected List<E> items = new ArrayList<E>();

    protected GridView listView;

    protected TextView emptyView;

    protected View progressBar;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_ui_item_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View list = view.findViewById(android.R.id.list);
        if (list instanceof GridView) {
            listView = (GridView) list;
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
                    onListItemClick((GridView) parent, view, position, id);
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
        emptyView = null;
        progressBar = null;
        listView = null;
        mSwipeRefreshLayout = null;

        super.onDestroyView();
    }

    /**
     * Sets the grid's adapter to the one {@link #createAdapter(List)} gives for the current items.
     */
    protected void configureList(Activity activity, GridView gridView) {
        gridView.setAdapter(createAdapter(items));
    }

    protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

    /**
     * @return the string resource to show when loading failed with the given exception, or 0 to
     * show nothing
     */
    protected abstract int getErrorMessage(Exception exception);

    protected abstract LogoutService getLogoutService();

    /**
     * Called when an item of the grid is clicked.
     */
    public void onListItemClick(GridView gridView, View v, int position, long id) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        Exception exception = loader instanceof ThrowableLoader
                ? ((ThrowableLoader<List<E>>) loader).clearException() : null;
        if (exception != null) {
            int message = getErrorMessage(exception);
            if (getActivity() != null && message != 0) {
                Toaster.showLong(getActivity(), message);
            }
            setListShown(true);
            return;
        }

        this.items = items != null ? new ArrayList<E>(items) : new ArrayList<E>();
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof SingleTypeAdapter) {
                ((SingleTypeAdapter<E>) adapter).setItems(this.items);
            }
        }
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
    }

    /**
     * Reloads the items.
     */
    public void refresh() {
        if (!isUsable()) {
            return;
        }
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Shows the progress view instead of the grid, then reloads the items.
     */
    public void refreshWithProgress() {
        setListShown(false);
        refresh();
    }

    public ItemGridFragment<E> setEmptyText(int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
        return this;
    }

    /**
     * Shows the grid (or the empty text when there are no items) when shown is true, else the
     * progress view.
     */
    public ItemGridFragment<E> setListShown(boolean shown) {
        if (!isUsable()) {
            return this;
        }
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

    private static void setGone(View view, boolean gone) {
        if (view != null) {
            ViewUtils.setGone(view, gone);
        }
    }
}
