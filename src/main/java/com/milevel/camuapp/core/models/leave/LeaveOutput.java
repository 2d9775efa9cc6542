package com.milevel.camuapp.core.models.leave;

import java.util.List;

/**
 * output of the leave approval answer: data lists the sections with submitted leaves.
 */
public class LeaveOutput {
    public List<LeaveData> data;

    public List<LeaveData> getData() {
        return data;
    }

    public void setData(List<LeaveData> data) {
        this.data = data;
    }
}
