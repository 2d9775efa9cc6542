package com.milevel.camuapp.core.models.assignment;

import java.util.List;

/**
 * output.data of the assignment students answer: the students with their submission state.
 */
public class StudentModelList {

    private List<StudentModel> students;

    public List<StudentModel> getStudents() {
        return students;
    }

    public void setStudents(List<StudentModel> students) {
        this.students = students;
    }
}
