/*
 * Holds a single BillOutput under output and adds no logic of its own.
 */
package com.milevel.camuapp.core.models.billing;

public class BillWrapper {
    public BillOutput output;

    public BillOutput getOutput() {
        return output;
    }

    public void setOutput(BillOutput output) {
        this.output = output;
    }
}
