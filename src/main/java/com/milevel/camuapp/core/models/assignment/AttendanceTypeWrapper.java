/*
 * The outermost layer: settings are reached as wrapper.output.data, and any link in that path is
 * null until it is set.
 */
package com.milevel.camuapp.core.models.assignment;

public class AttendanceTypeWrapper {
    public AttendanceTypeOutput output;

    public AttendanceTypeOutput getOutput() {
        return output;
    }

    public void setOutput(AttendanceTypeOutput output) {
        this.output = output;
    }
}
