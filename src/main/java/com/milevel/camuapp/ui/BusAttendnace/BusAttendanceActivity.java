package com.milevel.camuapp.ui.BusAttendnace;

import android.os.Bundle;

import com.milevel.camuapp.R;
import com.milevel.camuapp.persistence.BusAttendanceUpdateQueue;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;

public class BusAttendanceActivity extends BootstrapFragmentActivity {

    /**
     * These are static, so every screen in the process shares them and they outlive recreation of
     * this activity.
     */
    public static BusAttendanceUpdateQueue busAttendanceUpdateQueue = new BusAttendanceUpdateQueue();
    public static int stsChngdPsngr = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_attendance);
    }
}
