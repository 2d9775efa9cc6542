/*
 * Pairs an id with a list of permission codes. Unlike PermissionData, both fields here are private
 * and reached only through getters and setters.
 */
package com.milevel.camuapp.core.models.permission;

import java.util.List;

public class PermissionWrapper {

    private String id;
    private List<PermissionCode> resperm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<PermissionCode> getResperm() {
        return resperm;
    }

    public void setResperm(List<PermissionCode> resperm) {
        this.resperm = resperm;
    }
}
