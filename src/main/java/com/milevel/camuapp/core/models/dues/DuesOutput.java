/*
 * Holds a single DuesData under data, not a list as DuesClassOutput does.
 */
package com.milevel.camuapp.core.models.dues;

public class DuesOutput {
    public DuesData data;

    public DuesData getData() {
        return data;
    }

    public void setData(DuesData data) {
        this.data = data;
    }
}
