/*
 * Holds one department's attendance summary: its ID and name, a list of AttendanceSummaryData rows
 * in depAtt, and depAttPer as text.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class AttendanceSummaryCourse {
    public String DeptID;
    public String DeptNm;
    public List<AttendanceSummaryData> depAtt;
    /**
     * depAttPer is a String and is not computed from depAtt here; whoever fills this object must
     * keep the two consistent.
     */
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

    public void setDepAtt(List<AttendanceSummaryData> depAtt) {
        this.depAtt = depAtt;
    }

    public void setDepAttPer(String depAttPer) {
        this.depAttPer = depAttPer;
    }

    public void setDeptID(String deptID) {
        this.DeptID = deptID;
    }

    public void setDeptNm(String deptNm) {
        this.DeptNm = deptNm;
    }
}
