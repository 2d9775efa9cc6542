/*
 * Holds the raw identifier strings _id, AcYr, InId, PrID, DeptID, SecID, OID, SemID and CrID.
 * Every field is public and also has a plain getter and setter, so values can change without
 * passing through any method. Its ID fields overlap with those of EnterpriseNames, but it carries
 * no codes or names and, unlike that class, is not Serializable.
 */
package com.milevel.camuapp.core.models;

public class MyClassRaw {
    public String _id;
    public String AcYr;
    public String InId;
    public String PrID;
    public String DeptID;
    public String SecID;
    /**
     * OID and _id are separate fields, and setting one never updates the other.
     */
    public String OID;
    public String SemID;
    public String CrID;


    public String getAcYr() {
        return AcYr;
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

    public String getOID() {
        return OID;
    }

    public String getPrID() {
        return PrID;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSemID() {
        return SemID;
    }

    public String get_id() {
        return _id;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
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

    public void setOID(String OID) {
        this.OID = OID;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
