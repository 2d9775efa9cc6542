/*
 * Holds the list of timetable days in the field data, which stays null until set.
 */
package com.milevel.camuapp.core.models.timetable;

import java.util.List;

public class TimetableOutput {
    public List<TimetableDay> data;

    public TimetableOutput() {
    }


    public List<TimetableDay> getData() {
        return data;
    }

    public void setData(List<TimetableDay> data) {
        this.data = data;
    }



}
