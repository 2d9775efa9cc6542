/*
 * Shows a platform date picker seeded from a Calendar that the caller supplies, and posts the
 * picked date on the application's Otto bus as a DateSelectedEvent. The calendar is written to the
 * saved-state bundle and read back in onCreate, so a recreated dialog can still seed the picker.
 */
package com.milevel.camuapp.ui.Attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.events.DateSelectedEvent;
import com.squareup.otto.Bus;

import java.util.Calendar;

/**
 * A {@link DialogFragment} implementation for displaying a date picker
 */
public class DateSelectionDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    private Calendar calendar;
    private Bus bus = BootstrapApplication.getInstance().getBus();
    public static final String TAG = "DateSelectionDialog";

    /**
     * Create a new {@link DateSelectionDialog} instance
     *
     * @return date selection dialog fragment
     */
    public static DateSelectionDialog getInstance(){
        return new DateSelectionDialog();
    }

    /**
     * Get calendar instance
     *
     * @return calendar
     */
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no calendar is set yet, so a calendar set before onCreate takes
        // precedence over the saved one.
        if (savedInstanceState != null && calendar == null) {
            calendar = (Calendar) savedInstanceState.getSerializable(TAG + ".calendar");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TAG + ".calendar", calendar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the field directly, so setCalendar must run before the dialog is shown unless
        // state was restored; MONTH is zero-based, as DatePickerDialog expects.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Sets the picked day with hour and minute 0; seconds and milliseconds keep the current
        // time's values, and the dialog's own calendar is left unchanged.
        cal.set(year, monthOfYear, dayOfMonth, 0, 0);
        bus.post(new DateSelectedEvent(cal));
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
