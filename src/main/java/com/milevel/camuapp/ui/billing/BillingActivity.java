package com.milevel.camuapp.ui.billing;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.BillingDeptSelectedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Bulk receipting: the departments with defaulters (BillingDeptFragment); a tapped department opens
 * its students' cumulative overdue (BillingStudentFragment), where each student's overdue is
 * marked paid through the bulk-pay call. Back returns to the departments.
 */
public class BillingActivity extends BootstrapFragmentActivity {

    public static final String TAG = "BillingActivity";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Bus bus = bootstrapApplication.getBus();
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.billingFrame, BillingDeptFragment.getInstance()).commit();
        }
    }

    /**
     * A department was tapped: its students replace the departments, on the back stack.
     */
    @Subscribe
    public void onBillingDeptSelected(BillingDeptSelectedEvent event) {
        BillingStudentFragment fragment = BillingStudentFragment.getInstance(event.getData());
        fragmentManager.beginTransaction().replace(R.id.billingFrame, fragment)
                .addToBackStack(BillingStudentFragment.TAG).commit();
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
