/*
 * Outermost enquiry holder, reached as output, then data, then Active and Status.
 */
package com.milevel.camuapp.core.models.enquiry;

public class EnquiryWrapper {
    public EnquiryOutput output;

    public EnquiryOutput getOutput() {
        return output;
    }

    public void setOutput(EnquiryOutput output) {
        this.output = output;
    }
}
