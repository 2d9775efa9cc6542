/*
 * Holds one entry of the Enterprise list used by AttendancePostWrapper: eleven private String
 * fields reachable only through getters and setters, with nothing validated or defaulted.
 */
package com.milevel.camuapp.core.models.attendance;

public class Enterprise {
    /**
     * AcYr, CrID, DeptID, InId, PeriodId, PrID, SecID and SemID share names with fields of
     * AttendancePostWrapper, but nothing copies values between the two; each entry is filled on
     * its own.
     */
    private String AcYr;
    private String CrID;
    private String DeptID;
    private String InId;
    private String PeriodId;
    private String PrID;
    private String SecID;
    private String SemID;
    private String TTDefID;
    /**
     * _id uses get_id and set_id, keeping the underscore.
     */
    private String _id;
    /**
     * The field enterprise shares the class name apart from case; getEnterprise and setEnterprise
     * read and write this String, not an Enterprise object.
     */
    private String enterprise;

    public String getAcYr() {
        return this.AcYr;
    }

    public String getCrID() {
        return this.CrID;
    }

    public String getDeptID() {
        return this.DeptID;
    }

    public String getEnterprise() {
        return this.enterprise;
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

    public String getSecID() {
        return this.SecID;
    }

    public String getSemID() {
        return this.SemID;
    }

    /**
     * TTDefID keeps both capitals in getTTDefID and setTTDefID.
     */
    public String getTTDefID() {
        return this.TTDefID;
    }

    public String get_id() {
        return this._id;
    }

    public void setAcYr(String acYr) {
        this.AcYr = acYr;
    }

    public void setCrID(String crID) {
        this.CrID = crID;
    }

    public void setDeptID(String deptID) {
        this.DeptID = deptID;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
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

    public void setSecID(String secID) {
        this.SecID = secID;
    }

    public void setSemID(String semID) {
        this.SemID = semID;
    }

    public void setTTDefID(String ttDefID) {
        this.TTDefID = ttDefID;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
