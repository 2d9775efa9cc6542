/*
 * Collects the parameters of an attendance query in private fields, reachable only through its
 * accessors; nothing is validated or derived.
 */
package com.milevel.camuapp.core.models.attendance;

public class AttendanceRequest {
    private String AcYr;
    private String AttendType;
    /**
     * AttendTypeobj and the String AttendType are stored independently; setting one does not
     * update the other.
     */
    private AttendanceTypeCode AttendTypeobj;
    private String CrID;
    private String DeptID;
    private String InId;
    private String PeriodId;
    private String PrID;
    /**
     * isOverall is read and written through getAndroidTotalCall and setAndroidTotalCall, so a
     * search for isOverall accessors finds nothing; it is a Boolean that starts null, and unboxing
     * getAndroidTotalCall() before it is set throws NullPointerException.
     */
    private Boolean isOverall;
    /**
     * todt is reached through getToDt and setToDt, whose capital D differs from the field name.
     */
    private String todt;

    public String getAcYr() {
        return this.AcYr;
    }

    public Boolean getAndroidTotalCall() {
        return this.isOverall;
    }

    public String getAttendType() {
        return this.AttendType;
    }

    public AttendanceTypeCode getAttendTypeobj() {
        return this.AttendTypeobj;
    }

    public String getCrID() {
        return this.CrID;
    }

    public String getDeptID() {
        return this.DeptID;
    }

    public String getInId() {
        return this.InId;
    }

    public String getPeriodId() {
        return this.PeriodId;
    }

    public String getPrID() {
        return this.PrID;
    }

    public String getToDt() {
        return this.todt;
    }

    public void setAcYr(String acYr) {
        this.AcYr = acYr;
    }

    public void setAndroidTotalCall(Boolean isOverall) {
        this.isOverall = isOverall;
    }

    public void setAttendType(String attendType) {
        this.AttendType = attendType;
    }

    public void setAttendTypeobj(AttendanceTypeCode attendanceTypeCode) {
        this.AttendTypeobj = attendanceTypeCode;
    }

    public void setCrID(String crID) {
        this.CrID = crID;
    }

    public void setDeptID(String deptID) {
        this.DeptID = deptID;
    }

    public void setInId(String inId) {
        this.InId = inId;
    }

    public void setPeriodId(String periodId) {
        this.PeriodId = periodId;
    }

    public void setPrID(String prID) {
        this.PrID = prID;
    }

    public void setToDt(String todt) {
        this.todt = todt;
    }
}
