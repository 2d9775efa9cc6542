/*
 * Hosts the visitor screens in R.id.visitor_frame and swaps them on Otto bus events. onCreate
 * makes the list, add and appointment fragments once, handing the list fragment to the add
 * fragment and the add fragment to the appointment fragment, then shows the list. AddVisitorEvent
 * and BookAppointmentEvent push the add or appointment screen onto the back stack, and an
 * Appointment event clears the stack and shows the list again.
 */
package com.milevel.camuapp.ui.visitor;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevel.camuapp.R;
import com.milevel.camuapp.events.AddVisitorEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

public class VisitorManagementActivity extends BootstrapFragmentActivity {

    public FragmentManager fragmentManager;
    public VisitorListFragment visitorFragment;
    public VisitorAddFragment addFragment;
    public VisitorAppointmentFragment appointmentFragment;
    public VisitorManagementActivity activity;
    private static final String TAG = VisitorManagementActivity.class
            .getSimpleName();

    /**
     * Lets fragments reach the base class's bus; VisitorListFragment registers with it and posts
     * through it.
     */
    public Bus getBus() {
        return eventBus;
    }


    @Subscribe
    public void onAddVisitorEvent(AddVisitorEvent addVisitorEvent) {
        // Added to the back stack so Back returns to the screen that was replaced.
        fragmentManager.beginTransaction().setTransition(FragmentTransaction
                .TRANSIT_FRAGMENT_OPEN).
                replace(R.id
                        .visitor_frame, addFragment).addToBackStack(null).commit();

    }

    @Subscribe
    public void onBookAppointment(BookAppointmentEvent bookingDetails) {
        fragmentManager.beginTransaction().setTransition(FragmentTransaction
                .TRANSIT_FRAGMENT_OPEN).
                replace(R.id
                        .visitor_frame, appointmentFragment).addToBackStack(null).commit();
        // The arguments are set after commit; commit only schedules the replace rather than
        // running it at once.
        Bundle args = new Bundle();
        args.putString("PhNo", bookingDetails.getPhno());
        args.putString("VisitorName", bookingDetails.getVisitorName());
        args.putString("StudentId", bookingDetails.getVisitorId());
        args.putSerializable("AddVis", (Serializable) bookingDetails.getAddvis());
        appointmentFragment.setArguments(args);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_management);
        fragmentManager = getSupportFragmentManager();
        // These instances are created once per activity and reused by every later swap.
        visitorFragment = VisitorListFragment.getInstance();
        addFragment = VisitorAddFragment.getInstance(visitorFragment);
        appointmentFragment =VisitorAppointmentFragment.getInstance(addFragment);
        fragmentManager.beginTransaction().replace(R.id.visitor_frame,
                visitorFragment).commit();

    }

    @Subscribe
    public void onMoveToBack(Appointment bookingDetails) {
        // Each pop is queued, and the replace below is queued after them, so the list ends up
        // shown with a single back-stack entry.
        clearBackStack();
        fragmentManager.beginTransaction().setTransition(FragmentTransaction
                .TRANSIT_FRAGMENT_OPEN).
                replace(R.id
                        .visitor_frame, visitorFragment).addToBackStack(null).commit();


    }

    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // Pops once per entry counted up front; for example, 2 entries give 2 pops.
        while(count > 0){
            manager.popBackStack();
            count--;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        activity = this;
    }
}
