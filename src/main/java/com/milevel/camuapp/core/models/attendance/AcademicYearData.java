/*
 * Describes one academic year as nine public String fields with matching getters and setters;
 * values are stored as given, with no parsing, defaults or checks, so each field is null until
 * set.
 */
package com.milevel.camuapp.core.models.attendance;

public class AcademicYearData {
    public String AcyrNm;
    public String CrID;
    public String Desc;
    /**
     * FrDate and ToDate are plain text; nothing here parses them or ensures FrDate comes before
     * ToDate, so callers comparing years must parse them themselves.
     */
    public String FrDate;
    public String InId;
    public String PrID;
    public String StFl;
    public String ToDate;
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

    /**
     * The underscore in _id carries into the accessor names get_id and set_id.
     */
    public String get_id() {
        return this._id;
    }

    public void setAcyrNm(String acyrNm) {
        this.AcyrNm = acyrNm;
    }

    public void setCrID(String crID) {
        this.CrID = crID;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    public void setFrDate(String frDate) {
        this.FrDate = frDate;
    }

    public void setInId(String inId) {
        this.InId = inId;
    }

    public void setPrID(String prID) {
        this.PrID = prID;
    }

    public void setStFl(String stFl) {
        this.StFl = stFl;
    }

    public void setToDate(String toDate) {
        this.ToDate = toDate;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
