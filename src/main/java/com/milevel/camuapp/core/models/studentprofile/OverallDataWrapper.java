/*
 * Outermost holder of the overall attendance payload; the totals are reached as
 * getOutput().getData(), and either step may return null.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class OverallDataWrapper {
    public OverallDataOutput output;

    public OverallDataOutput getOutput() {
        return output;
    }

    public void setOutput(OverallDataOutput output) {
        this.output = output;
    }
}
