package com.milevel.camuapp.ui.leave;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.LeaveDeptSelectedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Student leave approval: the classes with submitted leave requests (LeaveDeptFragment); a tapped
 * class opens its students' requests (LeaveStudentsFragment), where each is approved or rejected.
 * Back returns to the classes.
 */
public class LeaveActivity extends BootstrapFragmentActivity {

    public static final String TAG = "LeaveActivity";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Bus bus = bootstrapApplication.getBus();
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.leaveFrame, LeaveDeptFragment.getInstance()).commit();
        }
    }

    /**
     * A class was tapped: its students' requests replace the class list, on the back stack.
     */
    @Subscribe
    public void onLeaveDeptSelected(LeaveDeptSelectedEvent event) {
        LeaveStudentsFragment fragment = LeaveStudentsFragment.getInstance(event.getMessage(), event.getData());
        fragmentManager.beginTransaction().replace(R.id.leaveFrame, fragment)
                .addToBackStack(LeaveStudentsFragment.TAG).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }
}
