/*
 * Hosts the gate-pass screens in one frame, starting with the student list and switching screens
 * through Otto bus events. A StudentGatePass event stores the pass as the "SGP" argument of a
 * single reused check-in/out fragment and swaps that fragment in on the back stack. A
 * GatePassListPage event pops back to the list. The bus is the base activity's eventBus, which
 * fragments obtain through getBus.
 */
package com.milevel.camuapp.ui.gatepass;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class GatePassManagementActivity extends BootstrapFragmentActivity {
    private static final String TAG = GatePassManagementActivity.class.getSimpleName();
    public GatePassManagementActivity activity;
    public FragmentManager fragmentManager ;
    public GatePassStudentListFragment gatePassStudentListFragment;
    public GPCheckInOutFragment gpCheckInOutFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_pass_management);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.checkIn_checkout_title);
        }
        fragmentManager = getSupportFragmentManager();
        gatePassStudentListFragment = GatePassStudentListFragment.newInstance();
        // Created once and reused for every selected student; only its arguments change between
        // openings.
        gpCheckInOutFragment = GPCheckInOutFragment.newInstance();

        fragmentManager.beginTransaction()
                .replace(R.id.gatePass_frame, gatePassStudentListFragment)
                .commit();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Called by Otto when a StudentGatePass is posted, usually from the student list.
     */
    @Subscribe
    public void onStudentGatePass(GatePassStudentListFragment.StudentGatePass setProfile){
        Bundle arguments = new Bundle();
        arguments.putSerializable("SGP", setProfile);
        gpCheckInOutFragment.setArguments(arguments);
        // Adding to the back stack lets the back button or a later popBackStack return to the
        // list.
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.gatePass_frame, gpCheckInOutFragment)
                .addToBackStack( null )
                .commit();
    }

    public Bus getBus() {
        return eventBus;
    }
    @Subscribe
    public void onGatePassListPages(GatePassListPage currentNewNotice){
        // Pops only the top entry, which returns from the check-in/out screen to the list.
        fragmentManager.popBackStack();
    }
    private void clearBackStack(){
        // popBackStack is asynchronous, so the count is read first and one pop is queued for each
        // entry.
        int backCount = fragmentManager.getBackStackEntryCount();
        for(int i = 0; i< backCount; i++)
        {
            fragmentManager.popBackStack();
        }
    }

}
