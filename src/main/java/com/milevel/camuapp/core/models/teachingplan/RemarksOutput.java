/*
 * Holds a list of RemarksData in data, stored by reference and null until set.
 */
package com.milevel.camuapp.core.models.teachingplan;

import java.util.List;

public class RemarksOutput {
    public List<RemarksData> data;

    public List<RemarksData> getData() {
        return data;
    }

    public void setData(List<RemarksData> data) {
        this.data = data;
    }
}
