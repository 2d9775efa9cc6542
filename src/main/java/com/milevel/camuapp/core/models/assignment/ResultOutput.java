/*
 * Holds one ResultData under data, the layer inside the output of AdhocResultWrapper.
 */
package com.milevel.camuapp.core.models.assignment;

public class ResultOutput {
    public ResultData data;

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }
}
