/*
 * Pairs a message string with an ExamListData reference; both are public fields set once by the
 * constructor, with matching getters.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.exams.ExamListData;

public class ExamListSelectedEvent {

    public ExamListData data;
    public String message;

    public ExamListSelectedEvent(String message, ExamListData data) {
        this.message = message;
        this.data = data;
    }

    public ExamListData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
