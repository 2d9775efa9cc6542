/*
 * Describes one student in a mark list: identity, roll number, section, mark and result status,
 * plus four flags.
 */
package com.milevel.camuapp.core.models.exams;

public class StudentsData {


    private String StuID;
    /**
     * Mark is held as a string, so an empty or non-numeric mark is stored as given.
     */
    private String Mark;
    private String RsltStus;
    private String StuRollNo;
    private String SecID;
    private String StuName;
    /**
     * All four flags start false; isAbs() reads IsAbs, and isInEligbl has a getter but no setter
     * here.
     */
    private boolean IsAbs;
    private boolean isMarkSet;
    private boolean isMarkChanged;
    private boolean isInEligbl;

    public String getMark() {
        return Mark;
    }

    public String getRsltStus() {
        return RsltStus;
    }

    public String getSecID() {
        return SecID;
    }

    public String getStuID() {
        return StuID;
    }

    public String getStuName() {
        return StuName;
    }

    public String getStuRollNo() {
        return StuRollNo;
    }

    public boolean isAbs() {
        return IsAbs;
    }

    public boolean isInEligbl() {
        return isInEligbl;
    }

    public boolean isMarkChanged() {
        return isMarkChanged;
    }

    public boolean isMarkSet() {
        return isMarkSet;
    }

    public void setAbs(boolean abs) {
        IsAbs = abs;
    }

    /**
     * setMark only stores the value. It does not update isMarkSet or isMarkChanged, which need
     * their own setters.
     */
    public void setMark(String mark) {
        this.Mark = mark;
    }

    public void setMarkChanged(boolean markChanged) {
        isMarkChanged = markChanged;
    }

    public void setMarkSet(boolean markSet) {
        isMarkSet = markSet;
    }

    public void setRsltStus(String rsltStus) {
        RsltStus = rsltStus;
    }

    public void setSecID(String secID) {
        SecID = secID;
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
}
