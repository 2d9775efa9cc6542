/*
 * Outermost permission layer: output holds a PermissionOutput, whose data holds the PermissionData
 * list of codes.
 */
package com.milevel.camuapp.core.models.permission;

public class PermissionResponseWrapper {

    public PermissionOutput output;

    public PermissionOutput getOutput() {
        return output;
    }

    public void setOutput(PermissionOutput output) {
        this.output = output;
    }
}
