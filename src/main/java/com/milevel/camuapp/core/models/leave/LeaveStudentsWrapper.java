/*
 * Outer layer whose output field, a StudentsOutput, leads to the LeaveStudentData list.
 */
package com.milevel.camuapp.core.models.leave;

public class LeaveStudentsWrapper {

    public StudentsOutput output;

    public StudentsOutput getOutput() {
        return output;
    }

    public void setOutput(StudentsOutput output) {
        this.output = output;
    }
}
