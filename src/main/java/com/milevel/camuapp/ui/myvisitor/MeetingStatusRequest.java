package com.milevel.camuapp.ui.myvisitor;

/**
 * Request body for changing an appointment's meeting status (POST /visitor/changemeetsts):
 * MeetSts is C (confirm), RJ (reject) or R (reschedule); a reschedule also carries the new date
 * (rsDt, server date-time) and meeting time (rsTim, "hh:mm a"). Unset fields are left out.
 */
public class MeetingStatusRequest {
    private String AppointId;
    private String InId;
    private String MeetSts;
    private String UserId;
    private String rsDt;
    private String rsTim;

    public void setAppointId(String appointId) {
        AppointId = appointId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setMeetSts(String meetSts) {
        MeetSts = meetSts;
    }

    public void setRsDt(String rsDt) {
        this.rsDt = rsDt;
    }

    public void setRsTim(String rsTim) {
        this.rsTim = rsTim;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
