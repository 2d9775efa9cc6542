/*
 * Outer layer of the student-list result; output holds the StudentListOutput with its data and
 * errors.
 */
package com.milevel.camuapp.core.models.exams;

public class StudentListWrapper {
    public StudentListOutput output;

    public StudentListOutput getOutput() {
        return output;
    }

    public void setOutput(StudentListOutput output) {
        this.output = output;
    }
}
