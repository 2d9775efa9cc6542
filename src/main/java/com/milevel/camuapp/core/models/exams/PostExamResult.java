/*
 * Gathers one exam's details and its students' marks for sending a result; values go in through
 * setters, and the class has no getters. It combines scope identifiers such as department,
 * semester and section with subject fields shaped like those of ExamSubjects. It also carries the
 * Students list of StudentsData entries.
 */
package com.milevel.camuapp.core.models.exams;

import java.util.List;

public class PostExamResult {
    private String DeptID;
    private String SemID;
    private String AcYr;
    private String InId;
    private String PrID;
    private String CrID;
    private String SecID;
    private String CrBy;
    private String ExTypeId;
    private String srcTyp;
    /**
     * SchdlId and srcTyp are set only here; neither has a matching field in ExamSubjects.
     */
    private String SchdlId;
    private String ExTypeNm;
    private String AssTyp;
    private String Type;
    private String MaxMark;
    private String ExSubjNm;
    private String ExSubjId;
    private String MExNm;
    private String SubjId;
    private String ExDate;
    private String MExId;
    private String StFl;
    private String RsltStus;
    /**
     * MExOdr and SubExOdr are ints and hold 0 unless set, while every String field left unset
     * stays null.
     */
    private int MExOdr;
    private String ExCode;
    private String SubExID;
    private int SubExOdr;
    private String PassMark;
    private String MExSubjId;
    /**
     * isEdit starts false and is written by setEdit. CheckCutOfDt starts true, so an object built
     * without a call to setCheckCutOfDt carries true.
     */
    private boolean isEdit = false;
    private boolean CheckCutOfDt = true;

    /**
     * IsUpload is a boxed Boolean that starts false; setUpload can set it to null, which a
     * primitive field could not hold.
     */
    private Boolean IsUpload = false;

    /**
     * setStudents stores the reference it is given, so changes made to that list after the call
     * also show here.
     */
    private List<StudentsData> Students;

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAssTyp(String assTyp) {
        AssTyp = assTyp;
    }

    public void setCheckCutOfDt(boolean checkCutOfDt) {
        CheckCutOfDt = checkCutOfDt;
    }

    public void setCrBy(String crBy) {
        CrBy = crBy;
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

    public void setExCode(String exCode) {
        ExCode = exCode;
    }

    public void setExDate(String exDate) {
        ExDate = exDate;
    }

    public void setExSubjId(String exSubjId) {
        ExSubjId = exSubjId;
    }

    public void setExSubjNm(String exSubjNm) {
        ExSubjNm = exSubjNm;
    }

    public void setExTypeId(String exTypeId) {
        ExTypeId = exTypeId;
    }

    public void setExTypeNm(String exTypeNm) {
        ExTypeNm = exTypeNm;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setMExId(String MExId) {
        this.MExId = MExId;
    }

    public void setMExNm(String MExNm) {
        this.MExNm = MExNm;
    }

    public void setMExOdr(int MExOdr) {
        this.MExOdr = MExOdr;
    }

    public void setMExSubjId(String MExSubjId) {
        this.MExSubjId = MExSubjId;
    }

    public void setMaxMark(String maxMark) {
        MaxMark = maxMark;
    }

    public void setPassMark(String passMark) {
        PassMark = passMark;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setRsltStus(String rsltStus) {
        RsltStus = rsltStus;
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

    public void setSrcTyp(String srcTyp) {
        this.srcTyp = srcTyp;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void setStudents(List<StudentsData> students) {
        Students = students;
    }

    public void setSubExID(String subExID) {
        SubExID = subExID;
    }

    public void setSubExOdr(int subExOdr) {
        SubExOdr = subExOdr;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setUpload(Boolean upload) {
        IsUpload = upload;
    }
}
