/*
 * Wraps a ScheduleOutput in a public field that also has a getter and setter.
 */
package com.milevel.camuapp.core.models;

public class ScheduleWrapper {
      public ScheduleOutput output;

    public ScheduleOutput getOutput() {
        return output;
    }

    public void setOutput(ScheduleOutput output) {
        this.output = output;
    }
}
