/*
 * Middle layer of the summary nesting: holds one AttendanceSummaryCourseData in data, which is
 * null until setData is called.
 */
package com.milevel.camuapp.core.models.attendance;

public class AttendanceSummaryOutput {
    public AttendanceSummaryCourseData data;

    public AttendanceSummaryCourseData getData() {
        return this.data;
    }

    public void setData(AttendanceSummaryCourseData attendanceSummaryCourseData) {
        this.data = attendanceSummaryCourseData;
    }
}
