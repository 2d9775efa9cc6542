/*
 * Wraps a single SubjectsOutput in the output field, which stays null until setOutput stores one.
 */
package com.milevel.camuapp.core.models.assignment;

public class SubjectsWrapper {
    private SubjectsOutput output;

    public SubjectsOutput getOutput() {
        return this.output;
    }

    public void setOutput(SubjectsOutput subjectsOutput) {
        this.output = subjectsOutput;
    }
}
