/*
 * Collects search and paging values for a visitor lookup as twelve String fields, each with a
 * getter and setter that only read or assign it. Nothing checks that the values agree with each
 * other or are filled in, and any field left unset stays null.
 */
package com.milevel.camuapp.core.models.visitor;

public class PostQueryForVisitorSearch {


    /**
     * docsPerPage and pageNo are text, not numbers, so a value such as "10" is stored as is and
     * non-numeric input is not caught here.
     */
    public String docsPerPage;
    public String ForDate;
    public String InId;
    public String VstngStNm;
    public String VstngStfId;
    public String VstrNm;
    /**
     * ToDate and ForDate sit beside the separate frDt and toDt fields; each has its own accessors,
     * and setting one pair leaves the other unchanged.
     */
    public String ToDate;
    public String frDt;
    public String pageNo;
    public String phNo;
    public String toDt;
    /**
     * vistrNm is a separate field from VstrNm, with its own getVistrNm and setVistrNm.
     */
    public String vistrNm;

    public String getDocsPerPage() {
        return docsPerPage;
    }

    public String getForDate() {
        return ForDate;
    }

    public String getFrDt() {
        return frDt;
    }

    public String getInId() {
        return InId;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPhNo() {
        return phNo;
    }

    public String getToDate() {
        return ToDate;
    }

    public String getToDt() {
        return toDt;
    }

    public String getVistrNm() {
        return vistrNm;
    }

    public String getVstngStNm() {
        return VstngStNm;
    }

    public String getVstngStfId() {
        return VstngStfId;
    }

    public String getVstrNm() {
        return VstrNm;
    }

    public void setDocsPerPage(String docsPerPage) {
        this.docsPerPage = docsPerPage;
    }

    public void setForDate(String forDate) {
        ForDate = forDate;
    }

    public void setFrDt(String frDt) {
        this.frDt = frDt;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPhNo(String phNo) {
        this.phNo = phNo;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public void setToDt(String toDt) {
        this.toDt = toDt;
    }

    public void setVistrNm(String vistrNm) {
        this.vistrNm = vistrNm;
    }

    public void setVstngStNm(String vstngStNm) {
        VstngStNm = vstngStNm;
    }

    public void setVstngStfId(String vstngStfId) {
        VstngStfId = vstngStfId;
    }

    public void setVstrNm(String vstrNm) {
        VstrNm = vstrNm;
    }
}
