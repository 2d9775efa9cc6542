/*
 * Hosts the attendance list: after injection it creates an AttendanceListFragment, hands it this
 * activity and the launching intent, then places it in the attendance frame.
 */
package com.milevel.camuapp.ui.Attendance;

import android.os.Bundle;
import android.view.Window;

import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

public class AttendanceActivity extends BootstrapFragmentActivity {

    private AttendanceListFragment mAttendanceListFragment;

    private static final String TAG = "AttendanceActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.attendance);

        //Inject Dependencies
        Injector.inject(this);

        if (this.mAttendanceListFragment == null) {
            this.mAttendanceListFragment = new AttendanceListFragment();
        }
        // Initialised before the transaction so the fragment has this activity and the intent
        // extras when it is attached.
        this.mAttendanceListFragment.intiFragment(this, getIntent());

        getSupportFragmentManager().beginTransaction().replace(R.id.attendance_frame, this.mAttendanceListFragment).commit();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }



}
