package com.milevel.camuapp.core.models.attendance;

/**
 * Holds one course record. Every value, _id and StFl included, is a String stored unchecked, so
 * null or empty text passes straight through.
 */
public class CourseData {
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

    public String get_id() {
        return this._id;
    }

    public void setCrID(String str) {
        this.CrID = str;
    }

    public void setCrsT(String str) {
        this.CrsT = str;
    }

    public void setDesc(String str) {
        this.Desc = str;
    }

    public void setInId(String str) {
        this.InId = str;
    }

    public void setName(String str) {
        this.Name = str;
    }

    public void setPrID(String str) {
        this.PrID = str;
    }

    public void setStFl(String str) {
        this.StFl = str;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
