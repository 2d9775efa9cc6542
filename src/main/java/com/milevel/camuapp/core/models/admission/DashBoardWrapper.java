/*
 * Outermost dashboard response object: output leads to DashBoardOutput, then to DashBoardData.
 */
package com.milevel.camuapp.core.models.admission;

public class DashBoardWrapper {
    public DashBoardOutput getOutput() {
        return output;
    }

    public void setOutput(DashBoardOutput output) {
        this.output = output;
    }

    public DashBoardOutput output;
}
