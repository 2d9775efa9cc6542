/*
 * Holds one entry of the student list in EventsBirthdayData: twenty-one public string fields
 * stored as given, plus a private sortableDate. Each getter and setter reads or writes exactly one
 * field, and nothing here derives sortableDate from DOB or any other string, so it stays null
 * until setSortableDate is called.
 */
package com.milevel.camuapp.core.models.events;

import java.util.Date;

public class StudentData {
    public String CrID;
    public String CurId;
    public String DOB;
    public String DeptCode;
    public String DeptID;
    public String DeptName;
    public String FNa;
    public String InId;
    public String LNa;
    public String OID;
    public String PhotoImgID;
    public String PrID;
    /**
     * SecID and SecId are separate fields because Java names are case-sensitive; setSecID writes
     * only SecID and setSecId writes only SecId, so a value set through one is not visible through
     * the other's getter.
     */
    public String SecID;
    public String SecId;
    public String SecName;
    public String SemNm;
    /**
     * semRstd starts with a lowercase letter, unlike most fields here, and its accessors are
     * getSemRstd and setSemRstd; semRstdName below follows the same pattern.
     */
    public String semRstd;

    public String semRstdName;
    public String StuID;
    public String StuName;
    public String _id;

    /**
     * The only field that is neither a String nor public; it is held by reference, so the Date
     * passed to setSortableDate and the one returned by getSortableDate are the same object this
     * entry keeps.
     */
    private Date sortableDate;

    //getter methods
    public String getCrID() {
        return CrID;
    }
    public String getCurId() {
        return CurId;
    }
    public String getDOB() {
        return DOB;
    }
    public String getDeptCode() {
        return DeptCode;
    }
    public String getDeptID() {
        return DeptID;
    }
    public String getDeptName() {
        return DeptName;
    }
    public String getFNa() {
        return FNa;
    }
    public String getInId() {
        return InId;
    }
    public String getLNa() {
        return LNa;
    }
    public String getOID() {
        return OID;
    }
    public String getPhotoImgID() {
        return PhotoImgID;
    }
    public String getPrID() {
        return PrID;
    }
    /**
     * Returns SecID only; see getSecId for the separately stored SecId.
     */
    public String getSecID() {
        return SecID;
    }
    /**
     * Reads the lowercase-d SecId field, independent of SecID.
     */
    public String getSecId() {
        return SecId;
    }
    public String getSecName() {
        return SecName;
    }
    public String getSemNm() {
        return SemNm;
    }
    public String getSemRstd() {
        return semRstd;
    }

    public String getSemRstdName() {
        return semRstdName;
    }

    public String getStuID() {
        return StuID;
    }
    public String getStuName() {
        return StuName;
    }
    public String get_id() {
        return _id;
    }

    //setter methods
    public void setCrID(String value) {
        this.CrID = value;
    }
    public void setCurId(String value) {
        this.CurId = value;
    }
    public void setDOB(String value) {
        this.DOB = value;
    }
    public void setDeptCode(String value) {
        this.DeptCode = value;
    }
    public void setDeptID(String value) {
        this.DeptID = value;
    }
    public void setDeptName(String value) {
        this.DeptName = value;
    }
    public void setInId(String value) {
        this.InId = value;
    }
    public void setOID(String value) {
        this.OID = value;
    }
    public void setPhotoImgID(String value) {
        this.PhotoImgID = value;
    }
    public void setPrID(String value) {
        this.PrID = value;
    }
    public void setSecID(String value) {
        this.SecID = value;
    }
    public void setSecId(String value) {
        this.SecId = value;
    }
    public void setSecName(String value) {
        this.SecName = value;
    }
    public void setSemNm(String value) {
        this.SemNm = value;
    }
    public void setSemRstd(String value) {
        this.semRstd = value;
    }

    /**
     * Unlike the other setters here, the parameter shares the field's name, so this.semRstdName is
     * needed to write the field rather than the parameter.
     */
    public void setSemRstdName(String semRstdName) {
        this.semRstdName = semRstdName;
    }

    public void setStuID(String value) {
        this.StuID = value;
    }
    public void setStuName(String value) {
        this.StuName = value;
    }
    public void set_id(String value) {
        this._id = value;
    }

    public Date getSortableDate() {
        return sortableDate;
    }

    public void setSortableDate(Date sortableDate) {
        this.sortableDate = sortableDate;
    }
}
