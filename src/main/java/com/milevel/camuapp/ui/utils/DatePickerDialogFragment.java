package com.milevel.camuapp.ui.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.events.DatePickedEvent;
import com.milevel.camuapp.util.DateUtils;
import com.squareup.otto.Bus;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Date picker dialog that posts the picked date on the bus as a DatePickedEvent: the parsed date
 * in server form ("yyyy-MM-dd") and the date string in display form ("dd-MMM-yyyy").
 */
public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = "DATEPICKER DIALOG";
    private Activity activity;
    private Bus eventBus;
    private String pickedDate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // With no initial date, or one that fails to parse, the picker opens at today.
        if (pickedDate != null && pickedDate.length() > 0) {
            try {
                c.setTime(DateUtils.getServerDateFormat().parse(pickedDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);

        DatePickedEvent event = new DatePickedEvent();
        event.setParsedDate(DateUtils.getServerDateFormat().format(c.getTime()));
        event.setDateString(DateUtils.getDisplayDateFormat().format(c.getTime()));
        // eventBus is null unless setDatePickerValues ran first, such as after recreation; the
        // application's bus then carries the date.
        if (eventBus == null) {
            eventBus = BootstrapApplication.getInstance().getBus();
        }
        eventBus.post(event);
    }

    /**
     * @param initialServerDate the date the picker opens at, as "yyyy-MM-dd"
     */
    public void setDatePickerValues(Bus eventBus, Activity activity, String initialServerDate) {
        this.eventBus = eventBus;
        this.activity = activity;
        this.pickedDate = initialServerDate;
    }
}
