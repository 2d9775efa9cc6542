/*
 * Outermost timetable holder: output leads to TimetableOutput, then its days, then each day's
 * periods.
 */
package com.milevel.camuapp.core.models.timetable;

public class TimetableWrapper {
    public TimetableOutput output;

    public TimetableWrapper() {
    }

    public TimetableOutput getOutput() {
        return output;
    }

    public void setOutput(TimetableOutput output) {
        this.output = output;
    }
}
