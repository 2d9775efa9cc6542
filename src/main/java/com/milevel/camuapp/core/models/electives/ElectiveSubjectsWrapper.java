/*
 * Outermost elective subjects holder, reached as output, then data, then each record.
 */
package com.milevel.camuapp.core.models.electives;

public class ElectiveSubjectsWrapper {
    public ElectiveSubjectsOutput output;

    public ElectiveSubjectsOutput getOutput() {
        return output;
    }

    public void setOutput(ElectiveSubjectsOutput output) {
        this.output = output;
    }
}
