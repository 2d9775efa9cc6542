/*
 * Wraps a single TaskOutput in the output field, which stays null until it is set.
 */
package com.milevel.camuapp.core.models.task;

public class TaskWrapper {
    public TaskOutput output;

    public TaskOutput getOutput() {
        return output;
    }

    public void setOutput(TaskOutput output) {
        this.output = output;
    }
}
