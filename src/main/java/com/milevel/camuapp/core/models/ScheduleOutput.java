package com.milevel.camuapp.core.models;

import java.util.List;

/**
 * output of the schedule answer. Gson fills data with an ArrayList, so callers may add to it.
 */
public class ScheduleOutput {
    public List<Schedule> data;

    public List<Schedule> getData() {
        return data;
    }

    public void setData(List<Schedule> data) {
        this.data = data;
    }
}
