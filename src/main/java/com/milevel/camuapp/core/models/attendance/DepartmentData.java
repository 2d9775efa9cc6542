package com.milevel.camuapp.core.models.attendance;

/**
 * Holds one department record. All fields are Strings, AdtlSeats and capac included. Nothing here
 * parses them, so any numeric use must handle null, empty or non-numeric text.
 */
public class DepartmentData {
    public String AdtlSeats;
    public String CrID;
    public String DePID;
    public String DepTy;
    public String InId;
    public String Name;
    public String OID;
    public String PrID;
    public String StFl;
    /**
     * _id is reached through get_id and set_id, which keep the field's exact name.
     */
    public String _id;
    public String capac;

    public String getAdtlSeats() {
        return this.AdtlSeats;
    }

    public String getCapac() {
        return this.capac;
    }

    public String getCrID() {
        return this.CrID;
    }

    public String getDePID() {
        return this.DePID;
    }

    public String getDepTy() {
        return this.DepTy;
    }

    public String getInId() {
        return this.InId;
    }

    public String getName() {
        return this.Name;
    }

    public String getOID() {
        return this.OID;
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

    public void setAdtlSeats(String str) {
        this.AdtlSeats = str;
    }

    public void setCapac(String str) {
        this.capac = str;
    }

    public void setCrID(String str) {
        this.CrID = str;
    }

    public void setDePID(String str) {
        this.DePID = str;
    }

    public void setDepTy(String str) {
        this.DepTy = str;
    }

    public void setInId(String str) {
        this.InId = str;
    }

    public void setName(String str) {
        this.Name = str;
    }

    public void setOID(String str) {
        this.OID = str;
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
