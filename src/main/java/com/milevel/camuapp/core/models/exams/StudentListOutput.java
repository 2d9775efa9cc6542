/*
 * Pairs the student-list data with an errors object; either can be null, since neither is set on
 * construction.
 */
package com.milevel.camuapp.core.models.exams;

public class StudentListOutput {
    public StudentListExamError errors;
    public StudentListData data;

    public StudentListExamError getErrors() {
        return errors;
    }

    public void setErrors(StudentListExamError errors) {
        this.errors = errors;
    }

    public StudentListData getData() {
        return data;
    }

    public void setData(StudentListData data) {
        this.data = data;
    }
}
