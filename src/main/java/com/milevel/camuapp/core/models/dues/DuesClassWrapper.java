/*
 * Nests a DuesClassOutput under output, so the DuesClassData list is reached as
 * getOutput().getData().
 */
package com.milevel.camuapp.core.models.dues;

public class DuesClassWrapper {

    public DuesClassOutput output;

    public DuesClassOutput getOutput() {
        return output;
    }

    public void setOutput(DuesClassOutput output) {
        this.output = output;
    }
}
