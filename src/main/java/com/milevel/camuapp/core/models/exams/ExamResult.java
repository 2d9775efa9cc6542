/*
 * Outer layer of an exam result: output holds the ExamResultOutput, which in turn holds the result
 * data.
 */
package com.milevel.camuapp.core.models.exams;

public class ExamResult {
    public ExamResultOutput output;

    public ExamResultOutput getOutput() {
        return output;
    }

    public void setOutput(ExamResultOutput output) {
        this.output = output;
    }
}
