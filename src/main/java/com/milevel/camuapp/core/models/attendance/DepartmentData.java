/*
 * Describes one department as eleven public String fields with getters and setters; values are
 * stored exactly as given and start null.
 */
package com.milevel.camuapp.core.models.attendance;

public class DepartmentData {
    /**
     * AdtlSeats and capac are Strings; nothing here parses or adds them, so if a caller needs
     * their sum, say "60" and "5" giving 65, it must parse both first.
     */
    public String AdtlSeats;
    public String CrID;
    public String DePID;
    public String DepTy;
    public String InId;
    public String Name;
    public String OID;
    public String PrID;
    public String StFl;
    public String _id;
    /**
     * capac is the only lowercase field among the capitalised ones; its accessors are getCapac and
     * setCapac.
     */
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

    /**
     * get_id and set_id keep the underscore of the _id field.
     */
    public String get_id() {
        return this._id;
    }

    public void setAdtlSeats(String adtlSeats) {
        this.AdtlSeats = adtlSeats;
    }

    public void setCapac(String capac) {
        this.capac = capac;
    }

    public void setCrID(String crID) {
        this.CrID = crID;
    }

    public void setDePID(String dePID) {
        this.DePID = dePID;
    }

    public void setDepTy(String depTy) {
        this.DepTy = depTy;
    }

    public void setInId(String inId) {
        this.InId = inId;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOID(String oid) {
        this.OID = oid;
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
