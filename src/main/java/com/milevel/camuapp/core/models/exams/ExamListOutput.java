/*
 * Carries the list of exam entries; data stays null until setData is called or the field is
 * assigned.
 */
package com.milevel.camuapp.core.models.exams;

import java.util.List;

public class ExamListOutput {
    public List<ExamListData> data;

    public List<ExamListData> getData() {
        return data;
    }

    public void setData(List<ExamListData> data) {
        this.data = data;
    }
}
