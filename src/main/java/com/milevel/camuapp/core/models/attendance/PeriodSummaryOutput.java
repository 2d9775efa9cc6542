/*
 * Middle layer holding one PeriodAttendanceSummaryData; getData returns null until setData stores
 * a value.
 */
package com.milevel.camuapp.core.models.attendance;

public class PeriodSummaryOutput {
    private PeriodAttendanceSummaryData data;

    public PeriodAttendanceSummaryData getData() {
        return data;
    }

    public void setData(PeriodAttendanceSummaryData data) {
        this.data = data;
    }
}
