/*
 * Holds twelve string fields, covering identifiers, a StChangeOn value and free-text Remarks. Each
 * has a public getter and setter, with no validation or conversion.
 */
package com.milevel.camuapp.core.models.teachingplan;

public class PostQuerySaveStatus {
    /**
     * Every field is public and starts as null. StChangeOn is kept as text, so its format is
     * whatever the caller supplies.
     */
    public String StChangeOn, InId, AcadYr, UserID, DeptID, CrID, SemID, SecID, SubjId, SubChapId, PrID, Remarks;

    public String getAcadYr() {
        return AcadYr;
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

    public String getRemarks() {
        return Remarks;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSemID() {
        return SemID;
    }

    public String getStChangeOn() {
        return StChangeOn;
    }

    public String getSubChapId() {
        return SubChapId;
    }

    public String getSubjId() {
        return SubjId;
    }

    public String getUserID() {
        return UserID;
    }

    public void setAcadYr(String acadYr) {
        AcadYr = acadYr;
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

    /**
     * Remarks is stored exactly as given, so null or an empty string is kept unchanged.
     */
    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    /**
     * Stores the value without parsing, so any text, including null, is accepted.
     */
    public void setStChangeOn(String stChangeOn) {
        StChangeOn = stChangeOn;
    }


    public void setSubChapId(String subChapId) {
        SubChapId = subChapId;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
