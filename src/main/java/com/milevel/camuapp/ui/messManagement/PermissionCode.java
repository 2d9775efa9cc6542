/*
 * Holds one mutable string, prmCode, exposed through a plain getter and setter.
 */
package com.milevel.camuapp.ui.messManagement;

public class PermissionCode {

    public String prmCode;

    public String getPrmCode() {
        return prmCode;
    }

    public void setPrmCode(String prmCode) {
        this.prmCode = prmCode;
    }
}
