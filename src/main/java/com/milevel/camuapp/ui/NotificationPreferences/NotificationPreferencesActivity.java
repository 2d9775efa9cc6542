/*
 * Hosts the notification preferences screen. onCreate sets the layout, installs the toolbar as the
 * action bar with an up arrow and title, adds a NotifyPrefListFragment into the notifyFrame
 * container, and wires the swipe-refresh layout back to this activity as its listener. A pull on
 * that layout calls onRefresh, which turns the layout off instead of reloading anything.
 */
package com.milevel.camuapp.ui.NotificationPreferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.NotifyPrefListFragment;

/**
 * Notification preferences activity
 */
public class NotificationPreferencesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static String TAG = "NotificationPreferencesActivity";

    /**
     * Assigned in onCreate only after setContentView has inflated the layout, so it is null before
     * onCreate runs.
     */
    public SwipeRefreshLayout mSwipeRefreshLayout;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Sets up the toolbar, the preferences list fragment and the refresh layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_preferences);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns null when no action bar was set, so the title and up arrow
        // are applied only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_notify_pref);
        }

        if (savedInstanceState == null) {
            NotifyPrefListFragment someFragment =  new NotifyPrefListFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Runs only on a fresh creation; a recreated activity keeps its restored list fragment
            // in the frame.
            fragmentTransaction.add(R.id.notifyFrame, someFragment);
            fragmentTransaction.commit();
        }

        // Looked up after the fragment transaction is queued; this lookup is into the activity's
        // own layout, so it does not wait for the fragment.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent);
        // Registering this activity means each pull gesture ends up in onRefresh below.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Disables the layout on the first pull, so later pulls no longer reach this method; no
        // data is reloaded here and nothing in this class turns the layout back on.
        mSwipeRefreshLayout.setEnabled(false);
    }
}
