/*
 * Lets the user pick a day in a date dialog, keeps it in the session preferences under DATE_PICKED
 * as a day-month-year string, and writes a readable form into the host activity's label_date view.
 * onCreateDialog reads that stored string back, so the dialog reopens on the last chosen day or
 * falls back to today.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

import java.text.ParseException;
import java.util.Calendar;

public class DatePicker extends AppCompatDialogFragment
        implements DatePickerDialog.OnDateSetListener {

    public static final String DATE_PICKED = "picked_date";
    public static final String TAG = "DATEPICKER DIALOG";
    /**
     * Indexed by the zero-based month the date dialog reports, so index 0 is JAN.
     */
    public final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public SharedPreferences pref = bootstrapApplication.getSessionSharedPreferences();
    public CamuSimpleDateFormat sdf = new CamuSimpleDateFormat("dd-MM-yyyy");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // With no stored value, or when parsing fails below, the calendar keeps the current date
        // and the dialog opens on today.
        if (pref.getString(DATE_PICKED, null) != null) {
            try {
                c.setTime(sdf.parse(pref.getString(DATE_PICKED, null)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(
            android.widget.DatePicker view,
            int year, int month, int day) {
        String monthString = MONTHS[month];
        // The dialog's month is zero-based, so 1 is added for the stored value; for day 5 and
        // month index 2 this stores "5-3-" followed by the year, while the label below gets
        // "5-MAR-" followed by the year.
        pref.edit().putString(DATE_PICKED, day + "-" + (month + 1) + "-" + year).apply();
        // Assumes the host activity is a WhoisfreeActivity; any other host makes this cast throw.
        TextView labelDate = ((WhoisfreeActivity) getActivity()).findViewById(R.id.label_date);
        labelDate.setText(day + "-" + MONTHS[month] + "-" + year);

        try {
            String s = sdf.parse(pref.getString(DATE_PICKED, null)).toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
