/*
 * Outermost holder of the elective payload; the ElectiveData is reached as getOutput().getData(),
 * and either step may return null.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class ElectiveWrapper {

    public ElectiveOutput output;

    public ElectiveOutput getOutput() {
        return output;
    }

    public void setOutput(ElectiveOutput output) {
        this.output = output;
    }
}
