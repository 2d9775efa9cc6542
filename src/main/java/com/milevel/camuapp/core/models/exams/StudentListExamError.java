package com.milevel.camuapp.core.models.exams;

/**
 * output.errors of the exam students answer; null when the list could be given.
 */
public class StudentListExamError {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
