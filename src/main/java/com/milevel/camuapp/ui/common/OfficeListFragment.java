/*
 * Gives list screens one shared loading path, and a subclass only supplies its layout, empty,
 * title and subtitle texts, plus loadItems. onCreateLoader wraps loadItems in a ThrowableLoader
 * seeded with the current items. Its guards hand those same items back when loading can't run, so
 * a failed precondition never empties the list. getWrapper is the shared HTTP helper a subclass
 * can use inside loadItems, and notifyListChanged redraws rows edited in place. A swipe on the
 * refresh layout reaches refresh() through onRefresh.
 */
package com.milevel.camuapp.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.io.IOException;
import java.util.List;

/**
 * A swipe-refreshable office list (bulk receipting, leave approval) under a fixed title and a
 * subtitle. Offline, detached or with nothing to load, the list shown stays.
 */
public abstract class OfficeListFragment<E> extends ItemListFragment<E> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read by the loader to check that someone is logged in before loadItems runs.
     */
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    /**
     * Layout resource inflated in onCreateView; the swipe layout and list the base class looks up
     * come from it.
     */
    protected abstract int getLayout();

    protected abstract int getEmptyText();

    /**
     * Title and subtitle are read again on each onResume, so they may change between visits.
     */
    protected abstract int getTitleText();

    protected abstract String getSubtitle();

    /**
     * Fetches the list; called off the UI thread once online, attached and logged in.
     */
    protected abstract List<E> loadItems() throws IOException;

    /**
     * Whether there is something to load besides the login (e.g. the row chosen before).
     */
    protected boolean canLoad() {
        // Subclasses return false to skip loadItems and keep the current rows.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class may find no swipe layout in getLayout(); then pull-to-refresh is simply
        // not wired.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getEmptyText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title comes back after another screen changed it; the cast
        // requires the host to be a BootstrapFragmentActivity.
        getActivity().setTitle(getTitleText());
        if (((BootstrapFragmentActivity) getActivity()).getSupportActionBar() != null) {
            ((BootstrapFragmentActivity) getActivity()).getSupportActionBar().setSubtitle(getSubtitle());
        }
    }

    @Override
    public Loader<List<E>> onCreateLoader(int id, Bundle args) {
        // The current items seed the loader, so the guards below can return them unchanged.
        return new ThrowableLoader<List<E>>(getActivity(), items) {
            @Override
            public List<E> loadData() throws Exception {
                // Offline the notice is shown and the old rows are returned, rather than an empty
                // list.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return OfficeListFragment.this.items;
                }
                // getActivity() is null once the fragment is detached; any of these three cases
                // returns the current items quietly.
                if (getActivity() == null || !canLoad() || bootstrapApplication.getLogin() == null) {
                    return OfficeListFragment.this.items;
                }
                return loadItems();
            }
        };
    }

    /**
     * GET url (postQuery null) or POST the JSON postQuery to url; the answer parsed as type.
     */
    protected <W> W getWrapper(String url, String postQuery, Class<W> type) throws IOException {
        try {
            HttpRequest request;
            // A null postQuery selects GET; any other value, even an empty string, is sent as a
            // JSON POST body.
            if (postQuery == null) {
                request = HttpRequest.get(url)
                        .header("token", "YOUR_API_TOKEN");
            } else {
                request = HttpRequest.post(url)
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(postQuery);
            }
            // A status outside the success range becomes an IOException carrying the code, for
            // example "HTTP 404".
            if (request.ok()) {
                return new GsonBuilder().create().fromJson(Strings.toString(request.buffer()), type);
            }
            throw new IOException("HTTP " + request.code());
        } catch (HttpRequest.HttpRequestException e) {
            // The HTTP wrapper exception is unwrapped, so callers of loadItems deal with
            // IOException only.
            throw e.getCause();
        }
    }

    /**
     * Redraws the rows after one of them changed.
     */
    protected void notifyListChanged() {
        // The list adapter is a wrapper; the row adapter that needs the redraw is the one it
        // wraps. With no adapter yet, nothing happens.
        SingleTypeAdapter adapter = getListAdapter() != null
                ? (SingleTypeAdapter) getListAdapter().getWrappedAdapter() : null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public void onRefresh() {
        // A swipe goes through the base list's refresh(), which reloads through the loader above.
        refresh();
    }
}
