/*
 * Outermost institute response: output leads to InstituteOutput and then its InstituteData list.
 */
package com.milevel.camuapp.core.models.admission;

public class InstituteWrapper {

    public InstituteOutput getOutput() {
        return output;
    }

    public void setOutput(InstituteOutput output) {
        this.output = output;
    }

    public InstituteOutput output;
}
