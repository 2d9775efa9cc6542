/*
 * Holds nineteen String values for one entry of the unRcrdData list in
 * PeriodAttendanceSummaryData. It mixes ID-suffixed fields such as CrID and SubID with Nam and Nm
 * fields such as SecNam, and every accessor only stores or returns its field, with no checks.
 */
package com.milevel.camuapp.core.models.attendance;

import java.io.Serializable;

/**
 * Must remain Serializable because PeriodAttendanceSummaryData holds a list of it and is itself
 * Serializable. With no declared serialVersionUID, any change to the field set changes the
 * computed id and breaks reading older serialized data.
 */
public class UnrecordedClassData implements Serializable {

    private String AcYr;
    private String CrID;
    /**
     * Date is raw text, unrelated to java.util.Date, with no parsing or format check.
     */
    private String Date;
    /**
     * DeptCod, DeptID and dept are three separate fields. Setting one leaves the others unchanged,
     * so callers that need all of them must set each.
     */
    private String DeptCod;
    private String DeptID;
    private String EmpID;
    private String FacID;
    private String InId;
    private String PhotoImgID;
    private String PrID;
    private String SecID;
    private String SecNam;
    private String SemID;
    private String SemNam;
    /**
     * StffNm is spelled differently from StaffNm in StaffUnrecordedClassData, so code that moves
     * values between the two types must map the name by hand.
     */
    private String StffNm;
    private String SubID;
    /**
     * dept, prNm and subjNm start lowercase; their accessors are getDept, getPrNm and getSubjNm.
     */
    private String dept;
    private String prNm;
    private String subjNm;

    public String getAcYr() {
        return AcYr;
    }

    public String getCrID() {
        return CrID;
    }

    public String getDate() {
        return Date;
    }

    public String getDept() {
        return dept;
    }

    public String getDeptCod() {
        return DeptCod;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getEmpID() {
        return EmpID;
    }

    public String getFacID() {
        return FacID;
    }

    public String getInId() {
        return InId;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getPrID() {
        return PrID;
    }

    public String getPrNm() {
        return prNm;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSecNam() {
        return SecNam;
    }

    public String getSemID() {
        return SemID;
    }

    public String getSemNam() {
        return SemNam;
    }

    public String getStffNm() {
        return StffNm;
    }

    public String getSubID() {
        return SubID;
    }

    public String getSubjNm() {
        return subjNm;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDeptCod(String deptCod) {
        DeptCod = deptCod;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setEmpID(String empID) {
        EmpID = empID;
    }

    public void setFacID(String facID) {
        FacID = facID;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setPrNm(String prNm) {
        this.prNm = prNm;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSecNam(String secNam) {
        SecNam = secNam;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setSemNam(String semNam) {
        SemNam = semNam;
    }

    public void setStffNm(String stffNm) {
        StffNm = stffNm;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setSubjNm(String subjNm) {
        this.subjNm = subjNm;
    }
}
