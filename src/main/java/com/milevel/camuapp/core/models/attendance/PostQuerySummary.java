/*
 * Gathers the values for a summary query as public fields that also have matching getters and
 * setters. A value can be read or written either way with the same effect.
 */
package com.milevel.camuapp.core.models.attendance;

public class PostQuerySummary {
    public String AcYr;
    public String DeptID;
    public String CrID;
    public String PrID;
    public String SemID;
    public String InId;
    /**
     * AttendType and AttendTypeobj are independent: setting the String does not update the
     * AttendanceTypeCode object, nor the reverse. Callers that use both must set both.
     */
    public String AttendType;
    /**
     * todt is a plain String, stored without any date parsing or format check.
     */
    public String todt;
    public AttendanceTypeCode AttendTypeobj;

    public String getAcYr() {
        return AcYr;
    }

    public String getAttendType() {
        return AttendType;
    }

    public AttendanceTypeCode getAttendTypeobj() {
        return AttendTypeobj;
    }

    public String getCrID() {
        return CrID;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getInId() {
        return InId;
    }

    public String getPrID() {
        return PrID;
    }

    public String getSemID() {
        return SemID;
    }

    public String getTodt() {
        return todt;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAttendType(String attendType) {
        AttendType = attendType;
    }

    public void setAttendTypeobj(AttendanceTypeCode attendTypeobj) {
        AttendTypeobj = attendTypeobj;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setTodt(String todt) {
        this.todt = todt;
    }
}
