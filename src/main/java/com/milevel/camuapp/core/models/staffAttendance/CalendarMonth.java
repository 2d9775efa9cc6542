package com.milevel.camuapp.core.models.staffAttendance;

/**
 * One day of the staff attendance month strip: date is the day of the month ("dd"), day the
 * weekday ("E"), monthyear "month-year" of the shown month; selected marks the chosen day.
 */
public class CalendarMonth {

    private String date;
    private String day;
    private String monthyear;
    private boolean selected;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonthyear() {
        return monthyear;
    }

    public void setMonthyear(String monthyear) {
        this.monthyear = monthyear;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
