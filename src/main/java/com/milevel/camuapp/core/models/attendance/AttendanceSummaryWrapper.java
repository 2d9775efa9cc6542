/*
 * Outermost summary holder: output leads to AttendanceSummaryOutput, then its data, then the
 * per-department crseData list.
 */
package com.milevel.camuapp.core.models.attendance;

public class AttendanceSummaryWrapper {
    public AttendanceSummaryOutput output;

    public AttendanceSummaryOutput getOutput() {
        return this.output;
    }

    public void setOutput(AttendanceSummaryOutput attendanceSummaryOutput) {
        this.output = attendanceSummaryOutput;
    }
}
