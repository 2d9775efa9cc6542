package com.milevel.camuapp.core.models.attendance;

/**
 * Query for attendance data. Every field is private and starts null. AttendType and AttendTypeobj
 * are held separately, and setting one never updates the other.
 */
public class AttendanceRequest {
    private String AcYr;
    private String AttendType;
    private AttendanceTypeCode AttendTypeobj;
    private String CrID;
    private String DeptID;
    private String InId;
    private String PeriodId;
    private String PrID;
    /**
     * isOverall is reached only through getAndroidTotalCall and setAndroidTotalCall. It is a boxed
     * Boolean and may be null.
     */
    private Boolean isOverall;
    /**
     * todt is reached through getToDt and setToDt, whose casing differs from the field name.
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

    public void setAcYr(String str) {
        this.AcYr = str;
    }

    public void setAndroidTotalCall(Boolean bool) {
        this.isOverall = bool;
    }

    public void setAttendType(String str) {
        this.AttendType = str;
    }

    public void setAttendTypeobj(AttendanceTypeCode attendanceTypeCode) {
        this.AttendTypeobj = attendanceTypeCode;
    }

    public void setCrID(String str) {
        this.CrID = str;
    }

    public void setDeptID(String str) {
        this.DeptID = str;
    }

    public void setInId(String str) {
        this.InId = str;
    }

    public void setPeriodId(String str) {
        this.PeriodId = str;
    }

    public void setPrID(String str) {
        this.PrID = str;
    }

    public void setToDt(String str) {
        this.todt = str;
    }
}
