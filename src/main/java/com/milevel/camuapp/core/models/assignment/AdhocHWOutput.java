/*
 * Holds one AdhocHWData under data, reachable directly or through its getter and setter.
 */
package com.milevel.camuapp.core.models.assignment;

public class AdhocHWOutput {
    public AdhocHWData data;

    public AdhocHWData getData() {
        return data;
    }

    public void setData(AdhocHWData data) {
        this.data = data;
    }
}
