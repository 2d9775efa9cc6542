/*
 * Outer wrapper holding a TPStatusContentData in the public field output, with plain accessors.
 */
package com.milevel.camuapp.ui.TeachingPlan;

class TPStatusContentWrapper {
    public TPStatusContentData output;

    public TPStatusContentData getOutput() {
        return output;
    }

    public void setOutput(TPStatusContentData output) {
        this.output = output;
    }

    public TPStatusContentWrapper() {}
}
