/*
 * Routes a dialog button click to one of two static dismiss handlers, picked by the kind fixed at
 * construction, and passes the dialog and the clicked view straight through.
 */
package com.milevel.camuapp.ui.Attendance;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.milevel.camuapp.ui.BusAttendnace.RouteListRecyclerAdapter;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;

    public DialogActionClickListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AttendanceListFragment.dismissContinuousPeriodDialog(this.dialog, view);
                return;
            // Any kind other than 0 goes to the route-list handler.
            default:
                RouteListRecyclerAdapter.dismissDialog(this.dialog, view);
                return;
        }
    }
}
