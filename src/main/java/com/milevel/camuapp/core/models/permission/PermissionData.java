/*
 * Carries the list of permission codes in resperm; the getter returns that list itself, not a
 * copy.
 */
package com.milevel.camuapp.core.models.permission;

import java.util.List;

public class PermissionData {
    public List<PermissionCode> resperm;

    public List<PermissionCode> getResperm() {
        return resperm;
    }

    public void setResperm(List<PermissionCode> resperm) {
        this.resperm = resperm;
    }
}
