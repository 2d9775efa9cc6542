package com.milevel.camuapp.core.models.attendance;

import java.util.List;

/**
 * output of the attendance enterprise answer: data lists the classes of the institute.
 */
public class EnterpriseOutput {
    public List<Enterprise> data;

    public List<Enterprise> getData() {
        return data;
    }

    public void setData(List<Enterprise> data) {
        this.data = data;
    }
}
