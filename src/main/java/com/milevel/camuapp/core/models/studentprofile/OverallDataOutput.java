/*
 * Middle layer of the overall attendance payload: OverallDataWrapper.output holds this object, and
 * its data field holds the OverallData.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class OverallDataOutput {
    public OverallData data;

    public OverallData getData() {
        return data;
    }

    public void setData(OverallData data) {
        this.data = data;
    }
}
