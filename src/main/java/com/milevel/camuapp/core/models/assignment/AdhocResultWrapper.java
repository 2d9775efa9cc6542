/*
 * Holds one ResultOutput, whose data field then carries the ResultData, giving the path
 * wrapper.output.data.
 */
package com.milevel.camuapp.core.models.assignment;

public class AdhocResultWrapper {
    public ResultOutput output;

    public ResultOutput getOutput() {
        return output;
    }

    public void setOutput(ResultOutput output) {
        this.output = output;
    }
}
