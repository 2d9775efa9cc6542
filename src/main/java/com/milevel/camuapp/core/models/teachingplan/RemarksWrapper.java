/*
 * Wraps one RemarksOutput in the output field, which is null until setOutput is called.
 */
package com.milevel.camuapp.core.models.teachingplan;

public class RemarksWrapper {
    public RemarksOutput output;

    public RemarksOutput getOutput() {
        return output;
    }

    public void setOutput(RemarksOutput output) {
        this.output = output;
    }
}
