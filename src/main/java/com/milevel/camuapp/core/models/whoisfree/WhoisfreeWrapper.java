/*
 * Outermost holder of the chain: output, then its data list, then each WhoisfreeModel.
 */
package com.milevel.camuapp.core.models.whoisfree;

public class WhoisfreeWrapper {


    private WhoisfreeOutput output;

    public WhoisfreeOutput getOutput() {
        return output;
    }

    public void setOutput(WhoisfreeOutput output) {
        this.output = output;
    }
}
