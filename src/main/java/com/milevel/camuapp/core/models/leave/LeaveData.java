/*
 * Holds a department, section and semester with an array of student IDs. Every field is public, so
 * callers can read or write the fields directly as well as through the accessors.
 */
package com.milevel.camuapp.core.models.leave;

public class LeaveData {

    public String DepCd;
    public String SecNm;
    public String SemCd;
    public String SemNm;
    /**
     * The array is stored and returned by reference, so a caller's later changes to it show up
     * here.
     */
    public String[] StudIDs;

    public String getDepCd() {
        return DepCd;
    }

    public void setDepCd(String DepCd) {
        this.DepCd = DepCd;
    }

    public String getSecNm() {
        return SecNm;
    }

    public void setSecNm(String SecNm) {
        this.SecNm = SecNm;
    }

    public String getSemCd() {
        return SemCd;
    }

    public String getSemNm() {
        return SemNm;
    }

    public void setSemNm(String SemNm) {
        this.SemNm = SemNm;
    }

    public String[] getStudIDs() {
        return StudIDs;
    }

    public void setStudIDs(String[] StudIDs) {
        this.StudIDs = StudIDs;
    }
}
