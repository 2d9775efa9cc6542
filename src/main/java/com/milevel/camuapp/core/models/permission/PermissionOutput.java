/*
 * Middle layer: data holds the PermissionData list, and PermissionResponseWrapper holds this
 * object.
 */
package com.milevel.camuapp.core.models.permission;

public class PermissionOutput {

    public PermissionData data;

    public PermissionData getData() {
        return data;
    }

    public void setData(PermissionData data) {
        this.data = data;
    }
}
