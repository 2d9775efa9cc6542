/*
 * Wraps MyClassRawOutput so the raw list is reached as getOutput().getData(), and each step may be
 * null.
 */
package com.milevel.camuapp.core.models;

public class MyClassRawOutputWrapper {
    public MyClassRawOutput output;

    public MyClassRawOutput getOutput() {
        return output;
    }

    public void setOutput(MyClassRawOutput output) {
        this.output = output;
    }
}
