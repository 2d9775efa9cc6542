/*
 * Holds one AssignmentOutput privately, giving the path wrapper, output, data, then the assignment
 * and subject lists.
 */
package com.milevel.camuapp.core.models.assignment;

public class AssignmentWrapper {
    private AssignmentOutput output;

    public AssignmentOutput getOutput() {
        return output;
    }

    public void setOutput(AssignmentOutput output) {
        this.output = output;
    }
}
