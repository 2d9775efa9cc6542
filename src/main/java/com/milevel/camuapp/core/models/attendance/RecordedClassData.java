/*
 * Holds sixteen String values for one entry of the rcrdData list in PeriodAttendanceSummaryData.
 * Each value is stored and returned unchanged by a plain getter and setter with no parsing, so any
 * conversion or check is left to the caller.
 */
package com.milevel.camuapp.core.models.attendance;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class
 * structure, and changing the field set breaks reading back earlier serialized objects. It must
 * stay Serializable because PeriodAttendanceSummaryData keeps a list of it.
 */
public class RecordedClassData implements Serializable {
    /**
     * AttStatus is free text; no set of allowed values is enforced.
     */
    private String AttStatus;
    private String ByAbsCnt;
    private String ByCnt;
    private String ByPrsCnt;
    /**
     * Cnt, PrsCnt and the By and Gl fields are all separate values. Nothing here keeps them
     * consistent with each other, so any relation between them holds only if whoever supplies the
     * data keeps it.
     */
    private String Cnt;
    private String DeptCod;
    private String GlAbsCnt;
    private String GlCnt;
    private String GlPrsCnt;
    private String PrsCnt;
    private String SecNam;
    private String SemNam;
    private String SubID;
    /**
     * prNm, prcnt and subjNm start lowercase, and their accessors follow that: getPrNm, getPrcnt
     * and getSubjNm.
     */
    private String prNm;
    private String prcnt;
    private String subjNm;

    public String getAttStatus() {
        return AttStatus;
    }

    public String getByAbsCnt() {
        return ByAbsCnt;
    }

    public String getByCnt() {
        return ByCnt;
    }

    public String getByPrsCnt() {
        return ByPrsCnt;
    }

    public String getCnt() {
        return Cnt;
    }

    public String getDeptCod() {
        return DeptCod;
    }

    public String getGlAbsCnt() {
        return GlAbsCnt;
    }

    public String getGlCnt() {
        return GlCnt;
    }

    public String getGlPrsCnt() {
        return GlPrsCnt;
    }

    public String getPrNm() {
        return prNm;
    }

    public String getPrcnt() {
        return prcnt;
    }

    public String getPrsCnt() {
        return PrsCnt;
    }

    public String getSecNam() {
        return SecNam;
    }

    public String getSemNam() {
        return SemNam;
    }

    public String getSubID() {
        return SubID;
    }

    public String getSubjNm() {
        return subjNm;
    }

    public void setAttStatus(String attStatus) {
        AttStatus = attStatus;
    }

    public void setByAbsCnt(String byAbsCnt) {
        ByAbsCnt = byAbsCnt;
    }

    public void setByCnt(String byCnt) {
        ByCnt = byCnt;
    }

    public void setByPrsCnt(String byPrsCnt) {
        ByPrsCnt = byPrsCnt;
    }

    public void setCnt(String cnt) {
        Cnt = cnt;
    }

    public void setDeptCod(String deptCod) {
        DeptCod = deptCod;
    }

    public void setGlAbsCnt(String glAbsCnt) {
        GlAbsCnt = glAbsCnt;
    }

    public void setGlCnt(String glCnt) {
        GlCnt = glCnt;
    }

    public void setGlPrsCnt(String glPrsCnt) {
        GlPrsCnt = glPrsCnt;
    }

    public void setPrNm(String prNm) {
        this.prNm = prNm;
    }

    public void setPrcnt(String prcnt) {
        this.prcnt = prcnt;
    }

    public void setPrsCnt(String prsCnt) {
        PrsCnt = prsCnt;
    }

    public void setSecNam(String secNam) {
        SecNam = secNam;
    }

    public void setSemNam(String semNam) {
        SemNam = semNam;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setSubjNm(String subjNm) {
        this.subjNm = subjNm;
    }
}
