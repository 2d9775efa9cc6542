/*
 * Holds one string value, vnam, through a plain getter and setter.
 */
package com.milevel.camuapp.ui.visitor;

public class AddVisitor {
    private String vnam;

    public String getVnam() {
        return vnam;
    }

    public void setVnam(String vnam) {
        this.vnam = vnam;
    }
}
