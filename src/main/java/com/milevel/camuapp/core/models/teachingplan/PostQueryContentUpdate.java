/*
 * Holds string identifiers plus a private isFE flag. Each field is set independently through its
 * own setter, with no checks.
 */
package com.milevel.camuapp.core.models.teachingplan;

public class PostQueryContentUpdate {
    public String InId;
    public String AcadYr;
    public String DeptID;
    public String CrID;
    public String SemID;
    public String SecID;
    public String SubjId;
    public String PrID;
    /**
     * isFE starts as false rather than null. It has a setter but no getter, so other code can
     * write it but cannot read it through an accessor.
     */
    private Boolean isFE = false;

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

    public String getSecID() {
        return SecID;
    }

    public String getSemID() {
        return SemID;
    }

    public String getSubjId() {
        return SubjId;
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

    /**
     * Takes a boxed Boolean, so passing null replaces the false default with null.
     */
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

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }


}
