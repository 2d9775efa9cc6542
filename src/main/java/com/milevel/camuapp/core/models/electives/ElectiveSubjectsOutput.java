/*
 * Holds the list of ElectiveSubjectsData entries between ElectiveSubjectsWrapper and the
 * individual records.
 */
package com.milevel.camuapp.core.models.electives;

import java.util.List;

public class ElectiveSubjectsOutput {
    public List<ElectiveSubjectsData> data;

    public List<ElectiveSubjectsData> getData() {
        return data;
    }

    public void setData(List<ElectiveSubjectsData> data) {
        this.data = data;
    }
}
