/*
 * Holds one AssignmentData in a private field, reachable only through getData and setData.
 */
package com.milevel.camuapp.core.models.assignment;

public class AssignmentOutput {
    private AssignmentData data;

    public AssignmentData getData() {
        return data;
    }

    public void setData(AssignmentData data) {
        this.data = data;
    }
}
