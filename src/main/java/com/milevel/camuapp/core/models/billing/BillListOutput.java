/*
 * Holds a list of BillListData entries under data; getData returns that same list, not a copy.
 */
package com.milevel.camuapp.core.models.billing;

import java.util.List;

public class BillListOutput {
    public List<BillListData> data;

    public List<BillListData> getData() {
        return data;
    }

    public void setData(List<BillListData> data) {
        this.data = data;
    }
}
