/*
 * Holds three private String values, isFrom, InId and name, reachable only through getters and
 * setters that store and return them unchanged; unset values are null.
 */
package com.milevel.camuapp.core.models.visitor;

public class StudentDetails {
    private String isFrom;
    private String InId;
    private String name;

    public String getInId() {
        return InId;
    }

    public String getIsFrom() {
        return isFrom;
    }

    public String getName() {
        return name;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setIsFrom(String isFrom) {
        this.isFrom = isFrom;
    }

    public void setName(String name) {
        this.name = name;
    }
}
