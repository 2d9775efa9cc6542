/*
 * Summarises a staff attendance result as two counts and three lists of StafAttDetails entries.
 * The same state can be read and written through the public fields or through the getter and
 * setter pairs. The counts are Strings stored separately from the lists, so nothing here keeps
 * presentCnt equal to the size of presentStaf.
 */
package com.milevel.camuapp.core.models.staffAttendance;

import java.util.List;

public class StaffRecordDetails {
    public String presentCnt;
    public String absentCnt;

    public List<StafAttDetails> presentStaf;
    public List<StafAttDetails> absentStaf;
    public List<StafAttDetails> lateAttStaf;

    public String getAbsentCnt() {
        return absentCnt;
    }

    public List<StafAttDetails> getAbsentStaf() {
        return absentStaf;
    }

    public List<StafAttDetails> getLateAttStaf() {
        return lateAttStaf;
    }

    public String getPresentCnt() {
        return presentCnt;
    }

    public List<StafAttDetails> getPresentStaf() {
        return presentStaf;
    }

    public void setAbsentCnt(String absentCnt) {
        this.absentCnt = absentCnt;
    }

    /**
     * Stores the given list reference itself, so later changes to the caller's list show through
     * getAbsentStaf; null is accepted and returned as is.
     */
    public void setAbsentStaf(List<StafAttDetails> absentStaf) {
        this.absentStaf = absentStaf;
    }

    public void setLateAttStaf(List<StafAttDetails> lateAttStaf) {
        this.lateAttStaf = lateAttStaf;
    }

    public void setPresentCnt(String presentCnt) {
        this.presentCnt = presentCnt;
    }

    public void setPresentStaf(List<StafAttDetails> presentStaf) {
        this.presentStaf = presentStaf;
    }


}
