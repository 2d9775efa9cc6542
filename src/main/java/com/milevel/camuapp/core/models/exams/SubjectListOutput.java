/*
 * Holds the schedule data of a subject-list result; data is null until it is set.
 */
package com.milevel.camuapp.core.models.exams;

public class SubjectListOutput {
    public SubjectListData data;

    public SubjectListData getData() {
        return data;
    }

    public void setData(SubjectListData data) {
        this.data = data;
    }
}
