/*
 * Outer layer that reaches the staff list through getOutput().getData(); output stays null until
 * setOutput is called.
 */
package com.milevel.camuapp.core.models.attendance;

public class StaffUnrecordedClassesWrapper {

    private StaffUnrecordedClassesOutput output;

    public StaffUnrecordedClassesOutput getOutput() {
        return output;
    }

    public void setOutput(StaffUnrecordedClassesOutput output) {
        this.output = output;
    }
}
