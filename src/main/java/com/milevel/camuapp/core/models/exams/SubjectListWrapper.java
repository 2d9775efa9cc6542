/*
 * Outer layer of the subject-list result; output holds the SubjectListOutput with the schedule
 * data.
 */
package com.milevel.camuapp.core.models.exams;

public class SubjectListWrapper {
    public SubjectListOutput output;

    public SubjectListOutput getOutput() {
        return output;
    }

    public void setOutput(SubjectListOutput output) {
        this.output = output;
    }
}
