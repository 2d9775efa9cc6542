/*
 * Holds one string, cs, which is exposed only through a getter.
 */
package com.milevel.camuapp.core.models;

public class InstitutionLocale  {

    private String cs;

    public String getCs() {
        return cs;
    }
}
