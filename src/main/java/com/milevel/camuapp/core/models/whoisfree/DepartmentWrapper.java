/*
 * Wraps a DepartmentOutput in the public field output, which stays null until set.
 */
package com.milevel.camuapp.core.models.whoisfree;

public class DepartmentWrapper {
    public DepartmentOutput output;

    public DepartmentOutput getOutput() {
        return output;
    }

    public void setOutput(DepartmentOutput output) {
        this.output = output;
    }
}
