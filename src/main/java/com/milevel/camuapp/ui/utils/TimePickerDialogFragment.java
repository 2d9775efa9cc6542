/*
 * Shows a 12-hour time picker and posts the chosen time on an Otto bus as a TimePickedEvent tagged
 * with the caller's id. setDatePickerValues is meant to run before the dialog is shown, to supply
 * the bus, a starting time in "hh:mm a" form and the id. Without it, the picker opens at the
 * current time and the event carries a null id.
 */
package com.milevel.camuapp.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.events.TimePickedEvent;
import com.squareup.otto.Bus;

import java.text.ParseException;
import java.util.Calendar;

public class TimePickerDialogFragment extends AppCompatDialogFragment implements TimePickerDialog.OnTimeSetListener {
    public static final String TAG = "TIMEPICKER DIALOG";
    private Activity activity;
    private Bus eventBus;
    private String pickedTime;
    private String id;
    private CamuSimpleDateFormat sdf = new CamuSimpleDateFormat("hh:mm a");

    /**
     * Pads to two digits, so 5 gives "05" and 42 stays "42".
     */
    private static String padding_str(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        if (pickedTime != null) {
            try {
                // Only hour and minute are read from the parsed value. On a parse failure the
                // stack trace is printed and the calendar stays at the current time.
                c.setTime(sdf.parse(pickedTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // The false flag selects 12-hour display, while hour is still passed in 24-hour form.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, false);
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        String AM_PM_str = "";

        if (c.get(Calendar.AM_PM) == Calendar.AM) {
            AM_PM_str = "AM";
        } else if (c.get(Calendar.AM_PM) == Calendar.PM) {
            AM_PM_str = "PM";
        }

        // Calendar.HOUR is 0 at both midnight and noon, so 0 maps to 12. Thus 00:30 becomes "12:30
        // AM" and 12:05 becomes "12:05 PM". The hour is not padded, so 09:05 becomes "9:05 AM".
        String hour = "";
        if (c.get(Calendar.HOUR) == 0)
            hour = "12";
        else
            hour = c.get(Calendar.HOUR) + "";

        String time_str = hour + ":" + padding_str(minute) + " " + AM_PM_str;
        TimePickedEvent event = new TimePickedEvent();
        event.setTimeString(time_str);
        event.setId(id);
        // The parsed time receives the same display string as the time string.
        event.setParsedTime(time_str);
        // eventBus is null unless setDatePickerValues ran first, such as after recreation; the
        // application's bus then carries the time.
        if (eventBus == null) {
            eventBus = BootstrapApplication.getInstance().getBus();
        }
        eventBus.post(event);
    }

    public void setDatePickerValues(Bus eventBus, Activity activity, String time_str_savedInstance, String id) {
        this.eventBus = eventBus;
        this.activity = activity;
        this.pickedTime = time_str_savedInstance;
        this.id = id;
    }
}
