/*
 * Wraps an AttendanceOutput so the Attendance record is reached as getOutput().getData(), and
 * either step may return null.
 */
package com.milevel.camuapp.core.models;

import java.io.Serializable;

public class AttendanceWrapper implements Serializable {

    private AttendanceOutput output;

    public AttendanceOutput getOutput() {
        return output;
    }

    public void setOutput(AttendanceOutput output) {
        this.output = output;
    }
}
