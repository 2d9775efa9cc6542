/*
 * Outer layer of the chain PeriodAttendanceSummaryWrapper to PeriodSummaryOutput to
 * PeriodAttendanceSummaryData; output is null until setOutput runs.
 */
package com.milevel.camuapp.core.models.attendance;

public class PeriodAttendanceSummaryWrapper {
    private PeriodSummaryOutput output;

    public PeriodSummaryOutput getOutput() {
        return output;
    }

    public void setOutput(PeriodSummaryOutput output) {
        this.output = output;
    }
}
