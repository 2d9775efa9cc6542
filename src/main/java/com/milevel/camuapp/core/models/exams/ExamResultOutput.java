/*
 * Holds the data of an exam result and implements Serializable; data is null until it is set.
 */
package com.milevel.camuapp.core.models.exams;

import java.io.Serializable;

public class ExamResultOutput implements Serializable {
    public ResultData data;

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }
}
