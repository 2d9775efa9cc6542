/*
 * Holds the list of LeaveStudentData; the list is null until set and is stored by reference.
 */
package com.milevel.camuapp.core.models.leave;

import java.util.List;

public class StudentsOutput {

    public List<LeaveStudentData> data;

    public List<LeaveStudentData> getData() {
        return data;
    }

    public void setData(List<LeaveStudentData> data) {
        this.data = data;
    }
}
