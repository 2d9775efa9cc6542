/*
 * Serializable record of one student with identity, name, parent, leave, attendance-time and
 * academic placement fields, all kept as strings, plus a primitive present flag and three Boolean
 * flags. Its methods only store and return fields, so any parsing of dates or statuses happens in
 * the callers.
 */
package com.milevel.camuapp.core.models;

import java.io.Serializable;

public class Student implements Serializable {
    /**
     * Primitive, so it reads false until setPresent is called; it cannot be null, unlike the
     * Boolean flags below.
     */
    private boolean present;

    public boolean isPresent() {
        return present;
    }

    /**
     * Returns the isSuspendedStud field declared further down; setSuspendedStud can replace its
     * initial false with null.
     */
    public Boolean getSuspendedStud() {
        return isSuspendedStud;
    }

    /**
     * Several unrelated string fields share one declaration; each starts null and has its own
     * getter and setter pair.
     */
    private String AplnNum, DOB, FNa, FatNa, InId, LNa, Sex, StuID, StuRollNo, StudStatus, StuName;
    private String InTime;
    private String IsLateAtt;
    private String LeaveSt;
    private String LvTy;
    private String PhotoImgID;

    /**
     * SemCode, SecCode and AcCode have getters here but no setters, so within this class they stay
     * null unless filled by something that writes the fields directly, such as deserialization.
     */
    private String SemCode;
    private String SemName;
    private String SecCode;
    private String SecName;
    private String DeptCode;
    private String AcCode;
    /**
     * CurAcYr is read through getAcyrID, not a getter named after the field.
     */
    private String CurAcYr,AcyrNm;
    /**
     * _id and objectId are separate fields with separate accessors; setting one does not change
     * the other.
     */
    private String _id, objectId;
    /**
     * Boolean wrappers, not primitives, initialised to false. Because the setters accept null, a
     * caller that unboxes a getter result into a boolean throws NullPointerException if null was
     * stored.
     */
    private Boolean disAblStuAtt = false, isDsbl = false, isSuspendedStud = false;

    public Boolean getDisAblStuAtt() {
        return disAblStuAtt;
    }

    /**
     * Reads isDsbl, which setDsbl writes. The getter and setter names drop the "is" prefix of the
     * field.
     */
    public Boolean getDsbl() {
        return isDsbl;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public String getAplnNum() {
        return AplnNum;
    }

    public String getDOB() {
        return DOB;
    }

    public String getStuName() {
        return StuName;
    }

    public String getFNa() {
        return FNa;
    }

    public String getFatNa() {
        return FatNa;
    }

    public String getInId() {
        return InId;
    }

    public String getInTime() {
        return InTime;
    }

    public String getIsLateAtt() {
        return IsLateAtt;
    }

    public String getLeaveSt() {
        return LeaveSt;
    }

    public String getLNa() {
        return LNa;
    }

    public String getLvTy() {
        return LvTy;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getSecCode() {
        return SecCode;
    }

    public String getSecName() {
        return SecName;
    }

    public String getSemCode() {
        return SemCode;
    }

    public String getSemName() {
        return SemName;
    }

    public String getSex() {
        return Sex;
    }

    public String getStuID() {
        return StuID;
    }

    public String getStuRollNo() {
        return StuRollNo;
    }

    public String getStudStatus() {
        return StudStatus;
    }

    public String getObjectId() {
        return objectId;
    }

    public String get_id() {
        return _id;
    }

    public String getAcyrNm() {
        return AcyrNm;
    }

    public String getAcCode() {
        return AcCode;
    }

    /**
     * Returns CurAcYr. The method name differs from the field name, so search for getAcyrID when
     * tracing uses of that field.
     */
    public String getAcyrID() {
        return CurAcYr;
    }

    public void setDisAblStuAtt(Boolean disAblStuAtt) {
        this.disAblStuAtt = disAblStuAtt;
    }

    public void setAplnNum(String aplnNum) {
        AplnNum = aplnNum;
    }

    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setDsbl(Boolean disabled) {
        isDsbl = disabled;
    }

    public void setFNa(String FNa) {
        this.FNa = FNa;
    }

    public void setFatNa(String fatNa) {
        FatNa = fatNa;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public void setIsLateAtt(String isLateAtt) {
        IsLateAtt = isLateAtt;
    }

    public void setLeaveSt(String leaveSt) {
        LeaveSt = leaveSt;
    }

    public void setLNa(String LNa) {
        this.LNa = LNa;
    }

    public void setLvTy(String lvTy) {
        LvTy = lvTy;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void setSecName(String secName) {
        SecName = secName;
    }

    public void setSemName(String semName) {
        SemName = semName;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void setStuName(String stuName) {
        StuName = stuName;
    }

    public void setStuRollNo(String stuRollNo) {
        StuRollNo = stuRollNo;
    }

    public void setStudStatus(String studStatus) {
        StudStatus = studStatus;
    }

    public void setSuspendedStud(Boolean suspendedStud) {
        isSuspendedStud = suspendedStud;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
