/*
 * Outer layer that holds one AdhocHWOutput, so the homework data is reached as
 * wrapper.output.data.
 */
package com.milevel.camuapp.core.models.assignment;

public class AdhocHWResultWrapper {
    public AdhocHWOutput output;

    public AdhocHWOutput getOutput() {
        return output;
    }

    public void setOutput(AdhocHWOutput output) {
        this.output = output;
    }
}
