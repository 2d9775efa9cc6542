/*
 * Holds the AcademicYearData list; getData returns the stored list itself, not a copy.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class AcademicYearOutput {
    public List<AcademicYearData> data;

    public List<AcademicYearData> getData() {
        return this.data;
    }

    public void setData(List<AcademicYearData> data) {
        this.data = data;
    }
}
