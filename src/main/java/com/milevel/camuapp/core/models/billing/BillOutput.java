package com.milevel.camuapp.core.models.billing;

import java.util.List;

/**
 * output of the cumulative overdues answer: data lists the students' bills.
 */
public class BillOutput {
    public List<BillData> data;

    public List<BillData> getData() {
        return data;
    }

    public void setData(List<BillData> data) {
        this.data = data;
    }
}
