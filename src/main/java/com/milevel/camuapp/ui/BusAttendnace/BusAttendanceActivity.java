/*
 * Hosts the bus attendance flow in one frame. It opens on the shared RouteListFragment, and on
 * each RouteChosenEvent delivered by Otto it swaps in a new TakeAttendanceFragment on the back
 * stack.
 */
package com.milevel.camuapp.ui.BusAttendnace;

import android.os.Bundle;

import com.milevel.camuapp.R;
import com.milevel.camuapp.events.RouteChosenEvent;
import com.milevel.camuapp.persistence.BusAttendanceUpdateQueue;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.squareup.otto.Subscribe;

public class BusAttendanceActivity extends BootstrapFragmentActivity {

    /**
     * Static and shared so that the passenger adapters can read the passenger ID of the pending
     * update without holding a reference to this activity.
     */
    public static BusAttendanceUpdateQueue busAttendanceUpdateQueue = new BusAttendanceUpdateQueue();
    public static int stsChngdPsngr = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_attendance);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.busAttendance_frame, RouteListFragment.getInstance()).commit();
    }

    /**
     * A route's trip started or resumed from the route list: its attendance screen, Back returns
     * to the list.
     */
    @Subscribe
    public void onRouteChosen(RouteChosenEvent routeChosenEvent) {
        TakeAttendanceFragment takeAttendanceFragment = new TakeAttendanceFragment();
        // The event is handed over before the transaction, so the fragment already holds its route
        // data when it is shown.
        takeAttendanceFragment.initFragment(routeChosenEvent);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.busAttendance_frame, takeAttendanceFragment).addToBackStack(null).commit();
    }
}
