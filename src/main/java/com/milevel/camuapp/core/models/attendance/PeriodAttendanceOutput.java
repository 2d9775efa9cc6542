/*
 * Holds a list of PeriodAttendanceCode entries; getData returns the stored list itself, or null
 * before setData.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class PeriodAttendanceOutput {
    private List<PeriodAttendanceCode> data;

    public List<PeriodAttendanceCode> getData() {
        return data;
    }

    public void setData(List<PeriodAttendanceCode> data) {
        this.data = data;
    }
}
