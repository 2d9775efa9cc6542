/*
 * Outer layer over StudentOutput, so the student list object is reached as wrapper.output.data.
 */
package com.milevel.camuapp.core.models.assignment;

public class StudentAssignmentWrapper {
    public StudentOutput output;

    public StudentOutput getOutput() {
        return output;
    }

    public void setOutput(StudentOutput output) {
        this.output = output;
    }
}
