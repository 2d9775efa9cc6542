package com.milevel.camuapp.core.models.assignment;

/**
 * Holds one subject row. The fields are public, so code may read or write them without the
 * accessors. Code has no setter and is assigned only through the field.
 */
public class SubjectsData {
    public String Code;
    public String StaffId;
    public String StaffNm;
    public String SubjId;
    public String SubjNm;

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

    public void setStaffId(String str) {
        this.StaffId = str;
    }

    public void setStaffNm(String str) {
        this.StaffNm = str;
    }

    public void setSubjId(String str) {
        this.SubjId = str;
    }

    public void setSubjNm(String str) {
        this.SubjNm = str;
    }
}
