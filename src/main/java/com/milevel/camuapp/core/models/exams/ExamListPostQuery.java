/*
 * Collects the filter values for an exam-list query as private strings, each set through its own
 * setter.
 */
package com.milevel.camuapp.core.models.exams;

public class ExamListPostQuery {
    private String CrID;
    private String DeptID;
    /**
     * Perm is written by setAllExamSchdlPerm and has no getter, unlike the id fields beside it.
     */
    private String Perm;
    private String InId;
    private String PrID;
    /**
     * AcYr, SemID and the other ids are stored as given; no setter checks for null or empty
     * values.
     */
    private String AcYr;
    private String SemID;
    /**
     * SecID has a setter but no getter here; any field left unset stays null.
     */
    private String SecID;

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

    public String getPrID() {
        return PrID;
    }

    public String getSemID() {
        return SemID;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAllExamSchdlPerm(String allExamSchdlPerm) {
        Perm = allExamSchdlPerm;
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

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }
}
