/*
 * Holds one permission code string, as a public field with matching accessors.
 */
package com.milevel.camuapp.core.models.permission;

public class PermissionCode {
    public String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
