/*
 * Middle layer of the elective payload: ElectiveWrapper.output holds this object, and its data
 * field holds the ElectiveData.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class ElectiveOutput {
    public ElectiveData data;

    public ElectiveData getData() {
        return data;
    }

    public void setData(ElectiveData data) {
        this.data = data;
    }
}
