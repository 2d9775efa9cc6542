/*
 * Holds four string values, AppointId, InId, MeetSts and UserId, each with a plain getter and
 * setter. Nothing is validated or derived, so any field not set stays null.
 */
package com.milevel.camuapp.ui.visitor;

public class CancelAppointment {
    private String AppointId;
    private String InId;
    private String MeetSts;
    private String UserId;

    public String getAppointId() {
        return AppointId;
    }

    public String getInId() {
        return InId;
    }

    public String getMeetSts() {
        return MeetSts;
    }

    public String getUserId() {
        return UserId;
    }

    public void setAppointId(String appointId) {
        AppointId = appointId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setMeetSts(String meetSts) {
        MeetSts = meetSts;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
