/*
 * Lets the user pick a time of day and keeps it in the session preferences under TIME_PICKED as a
 * zero-padded 24-hour "HH:mm" string, while labels show a 12-hour "hh:mm AM/PM" form. Other
 * classes share the static helpers. getHour and getMinute read parts of an "HH:mm" string,
 * getTimeString builds one, and the two setTime methods produce the 12-hour text from a string or
 * from numbers. onCreateDialog reopens on the stored time, and onTimeSet writes the new time and
 * updates the host activity's label_time view.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public class TimePicker extends AppCompatDialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    public static final String TAG = "TIMEPICKER DIALOG";
    public static final String TIME_PICKED = "picked_time";

    /**
     * If the string cannot be parsed, the calendar keeps the current time, so the current hour is
     * returned rather than 0.
     */
    public static int getHour(String time) {
        int hour = 0;
        DateFormat dateFormat = new CamuSimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * Same fallback as getHour: an unparsable string yields the current minute.
     */
    public static int getMinute(String time) {
        int min = 0;
        DateFormat dateFormat = new CamuSimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        min = calendar.get(Calendar.MINUTE);
        return min;
    }


    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public SharedPreferences pref = bootstrapApplication.getSessionSharedPreferences();


    /**
     * Converts "HH:mm" to 12-hour text with a two-digit hour and minute; for example "13:05" gives
     * "01:05 PM", "00:30" gives "12:30 AM" and "12:00" gives "12:00 PM". An unparsable string
     * falls back to the current time.
     */
    public static String setTime(String time) {
        String finalTime = null;
        int h;
        int p = 0;
        int m;
        DateFormat dateFormat = new CamuSimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        h = calendar.get(Calendar.HOUR_OF_DAY);
        m = calendar.get(Calendar.MINUTE);
        // Noon stays 12 PM, midnight shows as 12 AM
        if (h > 11) {
            p = 1;
            if (h != 12) {
                h = h - 12;
            }
        } else if (h == 0) {
            h = 12;
        }
        // Each branch pads an hour or minute below 10 with a leading zero.
        if (p == 1) {
            if (h < 10) {
                if (m < 10) {
                    finalTime = "0" + h + ":0" + m + " " + "PM";
                } else {
                    finalTime = "0" + h + ":" + m + " " + "PM";
                }
            } else if (m < 10) {
                finalTime = h + ":0" + m + " " + "PM";
            } else {
                finalTime = h + ":" + m + " " + "PM";
            }
        } else {
            if (h < 10) {
                if (m < 10) {
                    finalTime = "0" + h + ":0" + m + " " + "AM";
                } else {
                    finalTime = "0" + h + ":" + m + " " + "AM";
                }
            } else if (m < 10) {
                finalTime = h + ":0" + m + " " + "AM";
            } else {
                finalTime = h + ":" + m + " " + "AM";
            }
        }
        return finalTime;
    }

    /**
     * Pads both parts to two digits, so (9, 5) gives "09:05", the form onCreateDialog parses back.
     */
    public static String getTimeString(int h, int m) {
        String finalTime;
        if (h < 10)
            finalTime = "0" + h;
        else
            finalTime = h + "";
        if (m < 10)
            finalTime += ":0" + m;
        else
            finalTime += ":" + m;

        return finalTime;
    }

    /**
     * Numeric form of the 12-hour conversion: 12 becomes 0 and then 12 PM, 0 becomes 12 AM, and
     * (23, 7) gives "11:07 PM".
     */
    public static String setTime(int h, int m) {
        String finalTime;
        boolean AmPm = false;

        // Any hour from 12 on is PM; subtracting first and then mapping 0 to 12 covers both noon
        // and midnight.
        if (h > 11) {
            h = h - 12;
            AmPm = true;
        }
        if (h == 0) {
            h = 12;
        }

        if (AmPm) {
            if (h < 10)
                if (m < 10)
                    finalTime = "0" + h + ":0" + m + " PM";
                else
                    finalTime = "0" + h + ":" + m + " PM";
            else
            if (m < 10)
                finalTime = h + ":0" + m + " PM";
            else
                finalTime = h + ":" + m + " PM";
        } else {
            if (h < 10)
                if (m < 10)
                    finalTime = "0" + h + ":0" + m + " AM";
                else
                    finalTime = "0" + h + ":" + m + " AM";
            else
            if (m < 10)
                finalTime = h + ":0" + m + " AM";
            else
                finalTime = h + ":" + m + " AM";
        }
        return finalTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        DateFormat dateFormat = new CamuSimpleDateFormat("HH:mm");
        if (pref.getString(TIME_PICKED, null) != null) {
            try {
                c.setTime(dateFormat.parse(pref.getString(TIME_PICKED, null)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // false asks for a 12-hour clock face, matching the labels.
        return new TimePickerDialog(getActivity(), this, hour, minute,
                false);
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int h, int m) {
        int hour = h;
        int minute = m;

        // The stored value is the 24-hour string rather than the label text, so it can be parsed
        // again with "HH:mm".
        pref.edit().putString(TIME_PICKED, getTimeString(hour, minute)).apply();
        // Assumes the host is a WhoisfreeActivity; any other host makes this cast throw.
        TextView labelTime = ((WhoisfreeActivity) getActivity()).findViewById(R.id.label_time);
        labelTime.setText(setTime(hour, minute));
    }

}
