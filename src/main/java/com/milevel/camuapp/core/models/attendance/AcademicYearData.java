package com.milevel.camuapp.core.models.attendance;

/**
 * Holds one academic-year record. Every value, FrDate and ToDate included, is a String stored as
 * given, with no parsing, ordering or null check.
 */
public class AcademicYearData {
    public String AcyrNm;
    public String CrID;
    public String Desc;
    public String FrDate;
    public String InId;
    public String PrID;
    public String StFl;
    public String ToDate;
    /**
     * _id is read and written through get_id and set_id, which keep the field's exact name.
     */
    public String _id;

    public String getAcyrNm() {
        return this.AcyrNm;
    }

    public String getCrID() {
        return this.CrID;
    }

    public String getDesc() {
        return this.Desc;
    }

    public String getFrDate() {
        return this.FrDate;
    }

    public String getInId() {
        return this.InId;
    }

    public String getPrID() {
        return this.PrID;
    }

    public String getStFl() {
        return this.StFl;
    }

    public String getToDate() {
        return this.ToDate;
    }

    public String get_id() {
        return this._id;
    }

    public void setAcyrNm(String str) {
        this.AcyrNm = str;
    }

    public void setCrID(String str) {
        this.CrID = str;
    }

    public void setDesc(String str) {
        this.Desc = str;
    }

    public void setFrDate(String str) {
        this.FrDate = str;
    }

    public void setInId(String str) {
        this.InId = str;
    }

    public void setPrID(String str) {
        this.PrID = str;
    }

    public void setStFl(String str) {
        this.StFl = str;
    }

    public void setToDate(String str) {
        this.ToDate = str;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
