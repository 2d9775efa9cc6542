/*
 * Describes one exam subject within a schedule and is reached from the Exams list of
 * SubjectListData. Most fields can only be read, through getters. Only the result status, the
 * finalization value and two display flags have setters, so code can update those after the object
 * is filled.
 */
package com.milevel.camuapp.core.models.exams;

public class ExamSubjects {
    private String ExSubjNm;
    private String ExSubjId;
    private String _id;
    private String MExSubjId;
    private String MExNm;
    private String SubjId;
    /**
     * MExOdr and SubExOdr are ints, so they read as 0 when never filled, while the string fields
     * stay null.
     */
    private int MExOdr;
    private String RegultnID;
    private int SubExOdr;
    /**
     * PassMark and MaxMark are held as strings; nothing here converts them to numbers or compares
     * them.
     */
    private String PassMark;
    private String MaxMark;
    private String StFl;
    private String AssTyp;
    private String ExEdTime;
    private String ExStTime;
    private String MExId;
    private String ExCode;
    /**
     * ExDate, CtoffDt and the start and end times are raw strings that are not parsed here.
     */
    private String ExDate;
    private String CtoffDt;
    private String RsltStus;
    private String rsltFinalizedOn;
    /**
     * Both flags start false and change only through their setters; isCutOffDtPast() and
     * setCutOffDtPast read and write the first of them.
     */
    private boolean isCutOffDtPast = false;
    private boolean showRsltNotFinlsdMsg = false;

    public String getAssTyp() {
        return AssTyp;
    }

    public String getCtoffDt() {
        return CtoffDt;
    }

    public String getExCode() {
        return ExCode;
    }

    public String getExDate() {
        return ExDate;
    }

    public String getExEdTime() {
        return ExEdTime;
    }

    public String getExStTime() {
        return ExStTime;
    }

    public String getExSubjId() {
        return ExSubjId;
    }

    public String getExSubjNm() {
        return ExSubjNm;
    }

    public String getMExId() {
        return MExId;
    }

    public String getMExNm() {
        return MExNm;
    }

    public int getMExOdr() {
        return MExOdr;
    }

    public String getMExSubjId() {
        return MExSubjId;
    }

    public String getMaxMark() {
        return MaxMark;
    }

    public String getPassMark() {
        return PassMark;
    }

    public String getRegultnID() {
        return RegultnID;
    }

    public String getRsltStus() {
        return RsltStus;
    }

    public String getStFl() {
        return StFl;
    }

    public int getSubExOdr() {
        return SubExOdr;
    }

    public String getSubjId() {
        return SubjId;
    }

    public String get_id() {
        return _id;
    }

    public String getRsltFinalizedOn() {
        return rsltFinalizedOn;
    }

    public boolean isCutOffDtPast() {
        return isCutOffDtPast;
    }

    public boolean isShowRsltNotFinlsdMsg() {
        return showRsltNotFinlsdMsg;
    }

    public void setCutOffDtPast(boolean cutOffDtPast) {
        isCutOffDtPast = cutOffDtPast;
    }

    public void setRsltFinalizedOn(String rsltFinalizedOn) {
        this.rsltFinalizedOn = rsltFinalizedOn;
    }

    public void setRsltStus(String rsltStus) {
        RsltStus = rsltStus;
    }

    public void setShowRsltNotFinlsdMsg(boolean showRsltNotFinlsdMsg) {
        this.showRsltNotFinlsdMsg = showRsltNotFinlsdMsg;
    }
}
