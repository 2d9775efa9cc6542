package com.milevel.camuapp.core.models.exams;

import java.io.Serializable;

/**
 * output.data of the save-exam-result answer: the id of the saved result. Serializable, as its
 * holder ExamResultOutput is.
 */
public class ResultData implements Serializable {

    private String _id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
