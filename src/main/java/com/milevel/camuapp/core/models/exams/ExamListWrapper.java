/*
 * Outer layer of the exam-list result: output holds the ExamListOutput, which holds the entries.
 */
package com.milevel.camuapp.core.models.exams;

public class ExamListWrapper {

    public ExamListOutput output;

    public ExamListOutput getOutput() {
        return output;
    }

    public void setOutput(ExamListOutput output) {
        this.output = output;
    }
}
