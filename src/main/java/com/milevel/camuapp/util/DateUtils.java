/*
 * Converts dates between server formats and display strings. The static inputFormat, outputFormat
 * and displayTime instances are shared by every call. Each get...Format method returns a new
 * formatter, so a caller can change its time zone without affecting others.
 */
package com.milevel.camuapp.util;

import android.widget.DatePicker;

import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lombok.SneakyThrows;

public class DateUtils {

    private static CamuSimpleDateFormat inputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    private static CamuSimpleDateFormat outputFormat = new CamuSimpleDateFormat("dd-MM-yyyy");
    private static CamuSimpleDateFormat displayTime = new CamuSimpleDateFormat("hh:mm a");

    public static CamuSimpleDateFormat getServerDateFormat() {
        return new CamuSimpleDateFormat("yyyy-MM-dd");
    }

    public static CamuSimpleDateFormat getServerDateTimeFormat() {
        return new CamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    public static CamuSimpleDateFormat getDisplayDateFormat() {
        return new CamuSimpleDateFormat("dd-MMM-yyyy");
    }

    public static CamuSimpleDateFormat getDisplayTimrFormat() {
        return new CamuSimpleDateFormat("HH:mm");
    }

    public static CamuSimpleDateFormat getOutputFormat() {
        return new CamuSimpleDateFormat("dd-MM-yyyy");
    }

    /**
     * DatePicker months are zero-based like Calendar's, so they pass through unchanged; the time
     * of day stays at the current time.
     */
    public static Date getDateFromDatePicket(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /**
     * Lombok rethrows a ParseException from unparsable input as unchecked, without declaring it.
     */
    @SneakyThrows
    public static String getDateString(String startDate, String endDate) {
        Date date = null, date2 = null;
        String finalstartdate = "";
        String finalenddate = "";
        String finadate = "";
        date = inputFormat.parse(startDate);
        finalstartdate = outputFormat.format(date);

        date2 = inputFormat.parse(endDate);
        finalenddate = outputFormat.format(date2);

        // Inputs in yyyy-MM-dd come back as dd-MM-yyyy. Two different days are joined as start,
        // two spaces, "to", two spaces, end; equal days give one date.
        if (!finalstartdate.equals(finalenddate)) {
            finadate = finalstartdate + "  to  " + finalenddate;
        } else {
            finadate = finalstartdate;
        }
        return finadate;
    }

    public static String getDisplayTimeString(String time) {

        DateFormat inFormat = DateUtils.getServerDateTimeFormat();
        String outval = "";
        // The pattern reads Z as a literal, so this UTC zone is what makes the text parse as UTC
        // before it is shown as hh:mm a in the device zone.
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // displayTime is shared, so its zone is reset to the device default on each call.
        displayTime.setTimeZone(TimeZone.getDefault());

        try {
            outval = displayTime.format(inFormat.parse(time));
        } catch (ParseException e) {
            // An unparsable time is printed and an empty string is returned.
            e.printStackTrace();
        }
        return outval;
    }

    public static String formatDateForDisplay(String date) {
        DateFormat inFormat = DateUtils.getServerDateTimeFormat();

        DateFormat dateFormat = DateUtils.getDisplayDateFormat();

        Date parseDate = null;
        if (date != null) {
            try {
                parseDate = inFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Null or unparsable input yields an empty string rather than an exception.
            return parseDate != null ? dateFormat.format(parseDate) : "";
        }
        return "";
    }
}
