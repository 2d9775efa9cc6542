/*
 * Describes one course as eight public String fields with plain getters and setters; nothing is
 * validated, converted or defaulted, so every field is null until assigned.
 */
package com.milevel.camuapp.core.models.attendance;

public class CourseData {
    /**
     * All fields are public, so code may read or assign them directly and bypass the accessors.
     */
    public String CrID;
    public String CrsT;
    public String Desc;
    public String InId;
    public String Name;
    public String PrID;
    public String StFl;
    public String _id;

    public String getCrID() {
        return this.CrID;
    }

    public String getCrsT() {
        return this.CrsT;
    }

    public String getDesc() {
        return this.Desc;
    }

    public String getInId() {
        return this.InId;
    }

    public String getName() {
        return this.Name;
    }

    public String getPrID() {
        return this.PrID;
    }

    public String getStFl() {
        return this.StFl;
    }

    /**
     * The _id accessors are named get_id and set_id, keeping the underscore.
     */
    public String get_id() {
        return this._id;
    }

    public void setCrID(String crID) {
        this.CrID = crID;
    }

    public void setCrsT(String crsT) {
        this.CrsT = crsT;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    public void setInId(String inId) {
        this.InId = inId;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setPrID(String prID) {
        this.PrID = prID;
    }

    public void setStFl(String stFl) {
        this.StFl = stFl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
