/*
 * Wraps a BukSaveAttendanceOutput; it, its output and the nested Error all implement Serializable,
 * so the chain can be Java-serialized.
 */
package com.milevel.camuapp.core.models.attendance;

import java.io.Serializable;

public class BulkSaveAttendanceWrapper implements Serializable {
    private BukSaveAttendanceOutput output;

    public BukSaveAttendanceOutput getOutput() {
        return this.output;
    }

    public void setOutput(BukSaveAttendanceOutput bukSaveAttendanceOutput) {
        this.output = bukSaveAttendanceOutput;
    }
}
