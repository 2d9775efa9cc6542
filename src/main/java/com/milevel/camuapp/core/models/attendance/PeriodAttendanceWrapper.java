/*
 * Wraps one PeriodAttendanceOutput, giving the path getOutput().getData() to the
 * PeriodAttendanceCode list. output is null until set.
 */
package com.milevel.camuapp.core.models.attendance;

public class PeriodAttendanceWrapper {

    private PeriodAttendanceOutput output;

    public PeriodAttendanceOutput getOutput() {
        return output;
    }

    public void setOutput(PeriodAttendanceOutput output) {
        this.output = output;
    }
}
