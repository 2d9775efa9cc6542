package com.milevel.camuapp.core.models.assignment;

import java.util.List;

/**
 * output of the staff-subject answer: data lists the subjects of the class.
 */
public class SubjectsOutput {
    public List<SubjectsData> data;

    public List<SubjectsData> getData() {
        return data;
    }

    public void setData(List<SubjectsData> data) {
        this.data = data;
    }
}
