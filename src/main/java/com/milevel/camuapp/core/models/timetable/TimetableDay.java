/*
 * Pairs a date string with the periods of that day; setPeriods keeps the caller's list reference,
 * so later changes to that list show through getPeriods.
 */
package com.milevel.camuapp.core.models.timetable;

import java.util.List;

public class TimetableDay {
    public List<TimeTablePeriod> Periods;
    public String Date;

    public TimetableDay() {
    }

    public String getDate() {
        return Date;
    }

    public List<TimeTablePeriod> getPeriods() {
        return Periods;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setPeriods(List<TimeTablePeriod> periods) {
        Periods = periods;
    }
}
