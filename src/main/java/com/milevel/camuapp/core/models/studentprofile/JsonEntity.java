/*
 * Per-date attendance entry with private fields behind getters and setters. ForDate and months are
 * kept as Strings and present as a primitive boolean.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class JsonEntity {
    private String months;
    /**
     * A primitive boolean, so an entry that was never given a value reads as false from isPresent
     * rather than null.
     */
    private boolean present;
    private String ForDate;
    private String Stuid;

    public String getForDate() {
        return ForDate;
    }

    public String getMonths() {
        return months;
    }

    public String getStuid() {
        return Stuid;
    }

    public boolean isPresent() {
        return present;
    }

    public void setForDate(String forDate) {
        ForDate = forDate;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void setStuid(String stuid) {
        Stuid = stuid;
    }
}
