/*
 * Holds the StaffUnrecordedClassData list; getData returns the stored reference itself, or null
 * before setData.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class StaffUnrecordedClassesOutput {

    private List<StaffUnrecordedClassData> data;

    public List<StaffUnrecordedClassData> getData() {
        return data;
    }

    public void setData(List<StaffUnrecordedClassData> data) {
        this.data = data;
    }
}
