/*
 * Carries the values for a new-assignment request as public fields, mostly ids and dates plus
 * hmipId and isFE. Every field has a setter, but only endTme has a getter; all other fields are
 * read straight from the object.
 */
package com.milevel.camuapp.core.models.assignment;

public class NewAssignmentPostQuery {

    public String AcYr;
    public String CrID;
    public String assgnDueDt;
    public String assgndDt;
    public String DeptID;
    public String InId;
    public String PrID;
    public String SecID;
    public String SemID;
    public String StaffID;
    public String SubID;
    public String hmipId;
    /**
     * Starts as Boolean false, so an untouched query holds false; setIsFE can replace it with
     * true, false or null.
     */
    public Boolean isFE = false;
    public String endTme;

    public String getEndTme() {
        return endTme;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAssgnDueDt(String assgnDueDt) {
        this.assgnDueDt = assgnDueDt;
    }

    public void setAssgndDt(String assgndDt) {
        this.assgndDt = assgndDt;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setEndTme(String endTme) {
        this.endTme = endTme;
    }

    public void setHmipId(String hmipId) {
        this.hmipId = hmipId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setIsFE(Boolean isFE) {
        this.isFE = isFE;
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

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }
}
