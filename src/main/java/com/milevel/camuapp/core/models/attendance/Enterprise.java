package com.milevel.camuapp.core.models.attendance;

/**
 * Every field is private, so reads and writes go through the accessors. Values are stored as
 * given, with no null or format check.
 */
public class Enterprise {
    private String AcYr;
    private String CrID;
    private String DeptID;
    private String InId;
    private String PeriodId;
    private String PrID;
    private String SecID;
    private String SemID;
    private String TTDefID;
    private String _id;
    /**
     * The field enterprise differs from the class name only in case. Java keeps field and type
     * names apart, so getEnterprise returns this String, not an Enterprise object.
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

    public String getTTDefID() {
        return this.TTDefID;
    }

    public String get_id() {
        return this._id;
    }

    public void setAcYr(String str) {
        this.AcYr = str;
    }

    public void setCrID(String str) {
        this.CrID = str;
    }

    public void setDeptID(String str) {
        this.DeptID = str;
    }

    public void setEnterprise(String str) {
        this.enterprise = str;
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

    public void setSecID(String str) {
        this.SecID = str;
    }

    public void setSemID(String str) {
        this.SemID = str;
    }

    public void setTTDefID(String str) {
        this.TTDefID = str;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
