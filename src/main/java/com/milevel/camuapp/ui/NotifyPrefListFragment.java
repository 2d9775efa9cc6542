/*
 * Shows the logged-in user's notification preferences in a list built on ItemListFragment.
 * onCreate injects serviceProvider and logoutService and reads an optional column count.
 * createAdapter wraps the loaded items in a NotifyPrefListAdapter, and the loader from
 * onCreateLoader fetches the preferences through serviceProvider. When the network is down, the
 * account operation is cancelled or the fragment is detached, the loader returns either the
 * previously held items or an empty list instead of failing.
 */
package com.milevel.camuapp.ui;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.NotifyPref;
import com.milevel.camuapp.ui.NotificationPreferences.NotificationPreferencesActivity;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class NotifyPrefListFragment extends ItemListFragment<NotifyPref> {
    private static String TAG = "NotifyPrefListFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    @Inject public BootstrapServiceProvider serviceProvider;
    @Inject public LogoutService logoutService;
    public NotifyPrefListAdapter adapter;
    public NotificationPreferencesActivity activity;
    /**
     * Stays 1 unless the arguments carry ARG_COLUMN_COUNT, which newInstance sets.
     */
    private int mColumnCount = 1;

    public NotifyPrefListFragment() { }

    @SuppressWarnings("unused")
    public static NotifyPrefListFragment newInstance(int columnCount) {
        NotifyPrefListFragment fragment = new NotifyPrefListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SingleTypeAdapter<NotifyPref> createAdapter(List<NotifyPref> items) {
        return new NotifyPrefListAdapter(getActivity().getLayoutInflater(), items, getActivity());
    }
    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_notify_prefs;
    }
    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText("No Notification Preferences are found.");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills serviceProvider and logoutService; both are null until this runs, and loadData
        // dereferences serviceProvider.
        Injector.inject(this);
        if (getArguments() != null) {
            // getInt falls back to 0 when the key is absent from a non-null bundle.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public Loader<List<NotifyPref>> onCreateLoader(int id, Bundle args) {
        {
            // Captured when the loader is created, so the fallback paths below return the list
            // held at that moment rather than whatever items holds later.
            final List<NotifyPref> initialItems = items;
            return new ThrowableLoader<List<NotifyPref>>(getActivity(), items) {
                @Override
                public List<NotifyPref> loadData() throws Exception {
                    if (NetworkUtil.isInternetAvailable()) {
                    try {
                        if (getActivity() != null) {
                            // The logged-in account's id selects whose preferences getNotifyPrefs
                            // returns.
                            String v = ((BootstrapApplication) getActivity().getApplication()).getLogin().getId();
                            return serviceProvider.getService(getActivity()).getNotifyPrefs(v);
                        } else {
                            // With the fragment detached there is no activity to reach the
                            // application or the service, so nothing is loaded.
                            return Collections.emptyList();
                        }
                    } catch (OperationCanceledException e) {
                        // A cancelled account operation closes the hosting activity and keeps the
                        // old items.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        return initialItems;
                    } } else {
                        // After the notice, control falls through to return initialItems.
                        NetworkUtil.showNetworkNotAvailable(getActivity());
                    }
                    return initialItems;
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_notifypreflist_list, container, false);
        return view;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    }
