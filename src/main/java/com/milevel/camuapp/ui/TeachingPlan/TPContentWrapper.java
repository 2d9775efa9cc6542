/*
 * Outer wrapper holding a TPContent in the field output, with plain accessors.
 */
package com.milevel.camuapp.ui.TeachingPlan;

class TPContentWrapper {
    private TPContent output;

    public TPContent getOutput() {
        return output;
    }

    public void setOutput(TPContent output) {
        this.output = output;
    }

    public TPContentWrapper() {}
}
