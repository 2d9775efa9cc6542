/*
 * Holds eight String values for one entry in StaffUnrecordedClassesOutput, each with a getter and
 * setter that only store and return it.
 */
package com.milevel.camuapp.core.models.attendance;

/**
 * Unlike UnrecordedClassData, this class is not Serializable. Java serialization of an object
 * graph that reaches it fails with NotSerializableException.
 */
public class StaffUnrecordedClassData {

    /**
     * Field Date is a String that happens to share its name with java.util.Date but has nothing to
     * do with it. The value is raw text with no parsing or format check.
     */
    private String Date;
    private String DeptNm;
    private String PerNm;
    private String PrNm;
    private String SecNm;
    private String SemNm;
    private String StaffNm;
    private String SubNm;

    public String getDate() {
        return Date;
    }

    public String getDeptNm() {
        return DeptNm;
    }

    public String getPerNm() {
        return PerNm;
    }

    public String getPrNm() {
        return PrNm;
    }

    public String getSecNm() {
        return SecNm;
    }

    public String getSemNm() {
        return SemNm;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public String getSubNm() {
        return SubNm;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDeptNm(String deptNm) {
        DeptNm = deptNm;
    }

    public void setPerNm(String perNm) {
        PerNm = perNm;
    }

    public void setPrNm(String prNm) {
        PrNm = prNm;
    }

    public void setSecNm(String secNm) {
        SecNm = secNm;
    }

    public void setSemNm(String semNm) {
        SemNm = semNm;
    }

    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    public void setSubNm(String subNm) {
        SubNm = subNm;
    }
}
