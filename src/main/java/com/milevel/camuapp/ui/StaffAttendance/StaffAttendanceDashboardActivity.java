/*
 * Hosts the staff attendance screen. onCreate sets the layout, runs Injector on this activity, and
 * sets up a titled toolbar with up navigation when the toolbar exists. It then creates a
 * StaffAttendanceFragment, hands it this activity and its Intent through intiFragment, and
 * replaces the frame's contents with that fragment.
 */
package com.milevel.camuapp.ui.StaffAttendance;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

/**
 * Staff attendance activity
 */
public class StaffAttendanceDashboardActivity extends BootstrapFragmentActivity {
    private StaffAttendanceFragment staffAttendanceFragment;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance);
        Injector.inject(this);
        toolbar = (Toolbar) findViewById(R.id.staffAttToolbar);
        if(toolbar != null){
            toolbar.setTitle("Staff Attendance");
            setSupportActionBar(toolbar);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The field is null on each new activity instance, so every onCreate, including
        // recreation, builds a fresh fragment, and replace swaps out any restored one.
        if(staffAttendanceFragment == null){
            staffAttendanceFragment = new StaffAttendanceFragment();
        }
        // The fragment receives the activity and Intent before it is committed.
        staffAttendanceFragment.intiFragment(this,this.getIntent());
        getSupportFragmentManager().beginTransaction().
                replace(R.id.staff_attendance_frame, staffAttendanceFragment).
                commit();

    }
}
