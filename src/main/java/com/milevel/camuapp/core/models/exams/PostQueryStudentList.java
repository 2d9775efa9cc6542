/*
 * Holds the query for the student list of one exam. Its public fields can be assigned directly or
 * through setters. It repeats the scope ids used elsewhere (institution, department, semester,
 * section) and the subject ids found in ExamSubjects.
 */
package com.milevel.camuapp.core.models.exams;

public class PostQueryStudentList {
    public String CrID;
    public String DeptID;
    public String InId;
    public String AcYr;
    public String SemID;
    public String SecID;
    public String StFl;
    public String PaperId;
    /**
     * CrAt and PaperId are plain strings stored as given, with no check for null or format.
     */
    public String CrAt;
    public String PrID;
    public String SchdlId;
    public String ExSubjId;
    public String MExSubjId;
    public String MExId;
    public String SubExID;
    public String SubjId;
    public String Type;
    public String ExTypeId;
    public String RegultnID;
    /**
     * isFE is a boxed Boolean with no initial value, so it stays null until setFE runs; isRgltn is
     * a primitive and starts false.
     */
    public Boolean isFE;
    public boolean isRgltn;
    /**
     * isEdit starts false. CheckCutOfDt and chkNrmEx both start true, so a query built without
     * their setters carries true for both.
     */
    public boolean isEdit = false;
    public boolean CheckCutOfDt = true;
    public boolean chkNrmEx = true;

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setCheckCutOfDt(boolean checkCutOfDt) {
        CheckCutOfDt = checkCutOfDt;
    }

    public void setChkNrmEx(boolean chkNrmEx) {
        this.chkNrmEx = chkNrmEx;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setExSubjId(String exSubjId) {
        ExSubjId = exSubjId;
    }

    public void setExTypeId(String exTypeId) {
        ExTypeId = exTypeId;
    }

    /**
     * setFE and setRgltn write isFE and isRgltn; their names drop the "is" prefix of the fields.
     */
    public void setFE(Boolean FE) {
        isFE = FE;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setMExId(String MExId) {
        this.MExId = MExId;
    }

    public void setMExSubjId(String MExSubjId) {
        this.MExSubjId = MExSubjId;
    }

    public void setPaperId(String paperId) {
        PaperId = paperId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setRegultnID(String regultnID) {
        RegultnID = regultnID;
    }

    public void setRgltn(boolean rgltn) {
        isRgltn = rgltn;
    }

    public void setSchdlId(String schdlId) {
        SchdlId = schdlId;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void setSubExID(String subExID) {
        SubExID = subExID;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public void setType(String type) {
        Type = type;
    }
}
