package com.milevel.camuapp.core.models.attendance;

import java.util.List;

/**
 * Summary for one department. depAtt starts null. depAttPer is a String, so any percentage parsing
 * or formatting happens elsewhere.
 */
public class AttendanceSummaryCourse {
    public String DeptID;
    public String DeptNm;
    public List<AttendanceSummaryData> depAtt;
    public String depAttPer;

    public List<AttendanceSummaryData> getDepAtt() {
        return this.depAtt;
    }

    public String getDepAttPer() {
        return this.depAttPer;
    }

    public String getDeptID() {
        return this.DeptID;
    }

    public String getDeptNm() {
        return this.DeptNm;
    }

    public void setDepAtt(List<AttendanceSummaryData> list) {
        this.depAtt = list;
    }

    public void setDepAttPer(String str) {
        this.depAttPer = str;
    }

    public void setDeptID(String str) {
        this.DeptID = str;
    }

    public void setDeptNm(String str) {
        this.DeptNm = str;
    }
}
