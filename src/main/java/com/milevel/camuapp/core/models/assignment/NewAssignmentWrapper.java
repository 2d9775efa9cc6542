/*
 * Outer layer over NewAssignmentOutput, giving the path wrapper.output.data to the list of
 * NewAssignments.
 */
package com.milevel.camuapp.core.models.assignment;

public class NewAssignmentWrapper {
    private NewAssignmentOutput output;

    public NewAssignmentOutput getOutput() {
        return output;
    }

    public void setOutput(NewAssignmentOutput output) {
        this.output = output;
    }
}
