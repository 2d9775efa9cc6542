/*
 * Outermost student electives holder, reached as output, then data, then each record.
 */
package com.milevel.camuapp.core.models.electives;

public class ElectivesStudentWrapper {
    public ElectivesStudentOutput output;

    public ElectivesStudentOutput getOutput() {
        return output;
    }

    public void setOutput(ElectivesStudentOutput output) {
        this.output = output;
    }
}
