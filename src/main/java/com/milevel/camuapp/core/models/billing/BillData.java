/*
 * Holds one student's bill record: admission number, course, department, section, semester and
 * program names, pending amount, schedule IDs and a paid flag. Most fields are public and also
 * have a getter and setter. Amounts are held as text, so any arithmetic on PendingAmt needs
 * parsing first.
 */
package com.milevel.camuapp.core.models.billing;

import java.util.List;

public class BillData {
    public String AdmNum;
    public String CrNm;
    public String DeptCode;
    public String DeptNm;
    public String PendingAmt;
    /**
     * Private, unlike the other fields, and has a getter but no setter here, so this class only
     * reads it through getPhotoImgID.
     */
    private String PhotoImgID;
    public List<String> SchdlIDs;
    public String SecNm;
    public String SemNm;
    public String StudNm;
    public String _id;
    public String PrNm;

    public String getAdmNum() {
        return AdmNum;
    }

    public String getCrNm() {
        return CrNm;
    }

    /**
     * The accessor is named DeptCd, but it reads and writes the DeptCode field.
     */
    public String getDeptCd() {
        return DeptCode;
    }

    public String getDeptNm() {
        return DeptNm;
    }

    public String getPendingAmt() {
        return PendingAmt;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show in this
     * object.
     */
    public List<String> getSchdlIDs() {
        return SchdlIDs;
    }

    public String getSecNm() {
        return SecNm;
    }

    public String getSemNm() {
        return SemNm;
    }

    public String getStudNm() {
        return StudNm;
    }

    public String get_id() {
        return _id;
    }

    public void setAdmNum(String admNum) {
        AdmNum = admNum;
    }

    public void setCrNm(String crNm) {
        CrNm = crNm;
    }

    public void setDeptCd(String deptCd) {
        DeptCode = deptCd;
    }

    public void setDeptNm(String deptNm) {
        DeptNm = deptNm;
    }

    public void setPendingAmt(String pendingAmt) {
        PendingAmt = pendingAmt;
    }


    public void setSecNm(String secNm) {
        SecNm = secNm;
    }

    public void setSemNm(String semNm) {
        SemNm = semNm;
    }

    public void setStudNm(String studNm) {
        StudNm = studNm;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Defaults to false until setPaid is called.
     */
    public boolean paid;

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getPrNm() {
        return PrNm;
    }

    public void setPrNm(String prNm) {
        PrNm = prNm;
    }
}
