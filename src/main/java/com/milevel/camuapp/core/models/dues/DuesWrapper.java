/*
 * Nests a DuesOutput under output, so the totals are reached by getOutput().getData().
 */
package com.milevel.camuapp.core.models.dues;

public class DuesWrapper {
    public DuesOutput output;

    public DuesOutput getOutput() {
        return output;
    }

    public void setOutput(DuesOutput output) {
        this.output = output;
    }
}
