package com.milevel.camuapp.core.models;

/**
 * Stored as JSON in the session preferences: which staff member last saw the licence alert, and
 * when (lastNotify in epoch milliseconds while overdue, otherwise the display date). lastNotify is
 * a Long so that a log without it reads null.
 */
public class CamuLicenceAltLogModel {

    private String staffId;
    private Long lastNotify;
    private String date;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public Long getLastNotify() {
        return lastNotify;
    }

    public void setLastNotify(long lastNotify) {
        this.lastNotify = lastNotify;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
