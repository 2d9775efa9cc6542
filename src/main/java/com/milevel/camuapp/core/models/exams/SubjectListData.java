/*
 * Describes one exam schedule and its subjects, reached through SubjectListWrapper and then
 * SubjectListOutput. The scope ids, dates and status are public strings with matching getters and
 * setters. Exams holds the ExamSubjects entries for the schedule.
 */
package com.milevel.camuapp.core.models.exams;

import java.util.List;

public class SubjectListData {
    public String _id;
    public String ExTypeId;
    /**
     * SchdlStus and StFl are stored as given; no allowed values are checked here.
     */
    public String SchdlStus;
    public String StFl;
    public String InId;
    public String CrID;
    public String DeptID;
    /**
     * StDate, EdDate and RsltDt are raw strings; nothing here parses them or checks their order.
     */
    public String StDate;
    public String EdDate;
    public String RsltDt;
    public String AcYr;
    public String SemID;
    public String SecID;
    public String PrID;
    /**
     * CrAt and MoAt are also kept exactly as given.
     */
    public String CrAt;
    public String MoAt;
    /**
     * Exams is null until setExams is called or the field is assigned, so code that walks it must
     * allow for null.
     */
    public List<ExamSubjects> Exams;

    public String getAcYr() {
        return AcYr;
    }

    public String getCrAt() {
        return CrAt;
    }

    public String getCrID() {
        return CrID;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getEdDate() {
        return EdDate;
    }

    public String getExTypeId() {
        return ExTypeId;
    }

    public List<ExamSubjects> getExams() {
        return Exams;
    }

    public String getInId() {
        return InId;
    }

    public String getMoAt() {
        return MoAt;
    }

    public String getPrID() {
        return PrID;
    }

    public String getRsltDt() {
        return RsltDt;
    }

    public String getSchdlStus() {
        return SchdlStus;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSemID() {
        return SemID;
    }

    public String getStDate() {
        return StDate;
    }

    public String getStFl() {
        return StFl;
    }

    public String get_id() {
        return _id;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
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

    public void setEdDate(String edDate) {
        EdDate = edDate;
    }

    public void setExTypeId(String exTypeId) {
        ExTypeId = exTypeId;
    }

    /**
     * setExams stores the given list reference, so later changes to that list show through
     * getExams.
     */
    public void setExams(List<ExamSubjects> exams) {
        Exams = exams;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setMoAt(String moAt) {
        MoAt = moAt;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setRsltDt(String rsltDt) {
        RsltDt = rsltDt;
    }

    public void setSchdlStus(String schdlStus) {
        SchdlStus = schdlStus;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setStDate(String stDate) {
        StDate = stDate;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
