/*
 * Nests a BillListOutput under output, so the entries are reached by getOutput().getData().
 */
package com.milevel.camuapp.core.models.billing;

public class BillListWrapper {
    public BillListOutput output;

    public BillListOutput getOutput() {
        return output;
    }

    public void setOutput(BillListOutput output) {
        this.output = output;
    }
}
