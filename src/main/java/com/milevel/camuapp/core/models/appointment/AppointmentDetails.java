/*
 * One appointment entry, used both in AppointmentLog's AppmntDtls and in
 * BookAppointmentPostQuery's AppmntDtls. Date and time values are stored as raw strings, with no
 * parsing or ordering check between FrTime and ToTime. RsnNm has a getter but no setter, so within
 * this class it is filled only by direct field access such as deserialization.
 */
package com.milevel.camuapp.core.models.appointment;

public class AppointmentDetails {
    private String Cmnts, Dt, FrTime, Rsn, RsnNm, Staff, StaffNm, ToTime, Typ;
    /**
     * Primitive, so it reads false unless setSndSMS sets it; it cannot be null.
     */
    private boolean SndSMS;

    public String getCmnts() {
        return Cmnts;
    }

    public String getDt() {
        return Dt;
    }

    public String getFrTime() {
        return FrTime;
    }

    public String getRsn() {
        return Rsn;
    }

    public String getRsnNm() {
        return RsnNm;
    }

    public String getStaff() {
        return Staff;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public String getToTime() {
        return ToTime;
    }

    public String getTyp() {
        return Typ;
    }

    public boolean isSndSMS() {
        return SndSMS;
    }

    public void setCmnts(String cmnts) {
        Cmnts = cmnts;
    }

    public void setDt(String dt) {
        Dt = dt;
    }

    public void setFrTime(String frTime) {
        FrTime = frTime;
    }

    public void setRsn(String rsn) {
        Rsn = rsn;
    }

    public void setSndSMS(boolean sndSMS) {
        SndSMS = sndSMS;
    }

    public void setStaff(String staff) {
        Staff = staff;
    }

    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public void setTyp(String typ) {
        Typ = typ;
    }
}
