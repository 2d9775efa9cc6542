/*
 * Holds one subject-and-staff record as five public String fields, each readable directly or
 * through a getter; every field starts null and nothing here checks or converts values.
 */
package com.milevel.camuapp.core.models.assignment;

public class SubjectsData {
    public String Code;
    public String StaffId;
    public String StaffNm;
    public String SubjId;
    public String SubjNm;

    /**
     * Code has no setter, so it can only be assigned through the public field.
     */
    public String getCode() {
        return this.Code;
    }

    public String getStaffId() {
        return this.StaffId;
    }

    public String getStaffNm() {
        return this.StaffNm;
    }

    public String getSubjId() {
        return this.SubjId;
    }

    public String getSubjNm() {
        return this.SubjNm;
    }

    public void setStaffId(String staffId) {
        this.StaffId = staffId;
    }

    public void setStaffNm(String staffNm) {
        this.StaffNm = staffNm;
    }

    public void setSubjId(String subjId) {
        this.SubjId = subjId;
    }

    public void setSubjNm(String subjNm) {
        this.SubjNm = subjNm;
    }
}
