/*
 * Groups one OverallPeriodicAttendance with lists of RecordedClassData and UnrecordedClassData.
 * PeriodSummaryOutput holds it, and each part is null until its setter runs.
 */
package com.milevel.camuapp.core.models.attendance;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes the three fields, so the lists must be
 * serializable implementations. The summary type and both element types shown are all
 * Serializable.
 */
public class PeriodAttendanceSummaryData implements Serializable {
    private OverallPeriodicAttendance overAllData;
    private List<RecordedClassData> rcrdData;
    private List<UnrecordedClassData> unRcrdData;

    public OverallPeriodicAttendance getOverAllData() {
        return overAllData;
    }

    public List<RecordedClassData> getRcrdData() {
        return rcrdData;
    }

    public List<UnrecordedClassData> getUnRcrdData() {
        return unRcrdData;
    }

    public void setOverAllData(OverallPeriodicAttendance overAllData) {
        this.overAllData = overAllData;
    }

    public void setRcrdData(List<RecordedClassData> rcrdData) {
        this.rcrdData = rcrdData;
    }

    public void setUnRcrdData(List<UnrecordedClassData> unRcrdData) {
        this.unRcrdData = unRcrdData;
    }
}
