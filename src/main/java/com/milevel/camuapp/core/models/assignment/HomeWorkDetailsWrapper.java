/*
 * Outer layer over HomeWorkDetailsOutput, so rows are reached as wrapper.output.data and then by
 * index.
 */
package com.milevel.camuapp.core.models.assignment;

public class HomeWorkDetailsWrapper {
    public HomeWorkDetailsOutput output;

    public HomeWorkDetailsOutput getOutput() {
        return output;
    }

    public void setOutput(HomeWorkDetailsOutput output) {
        this.output = output;
    }
}
