/*
 * Holds the list of ElectivesStudentData entries one level below ElectivesStudentWrapper; the
 * setter keeps the caller's own list object.
 */
package com.milevel.camuapp.core.models.electives;

import java.util.List;

public class ElectivesStudentOutput {
    public List<ElectivesStudentData> data;

    public List<ElectivesStudentData> getData() {
        return data;
    }

    public void setData(List<ElectivesStudentData> data) {
        this.data = data;
    }
}
