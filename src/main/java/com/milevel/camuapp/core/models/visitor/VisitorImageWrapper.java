/*
 * Outer layer of the visitor image chain: output, then data, then the attachment.
 */
package com.milevel.camuapp.core.models.visitor;

public class VisitorImageWrapper {
    public VisitorImageOutput output;

    public VisitorImageOutput getOutput() {
        return output;
    }

    public void setOutput(VisitorImageOutput output) {
        this.output = output;
    }
}
