/*
 * Outer holder with one public output field of type LeaveOutput, plus its accessors.
 */
package com.milevel.camuapp.core.models.leave;

public class LeaveWrapper {
    public LeaveOutput output;

    public LeaveOutput getOutput() {
        return output;
    }

    public void setOutput(LeaveOutput output) {
        this.output = output;
    }
}
