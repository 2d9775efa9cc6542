/*
 * Holds one StudentModelList privately under data, reached only through getData and setData.
 */
package com.milevel.camuapp.core.models.assignment;

public class StudentOutput {
    private StudentModelList data;

    public StudentModelList getData() {
        return data;
    }

    public void setData(StudentModelList data) {
        this.data = data;
    }
}
