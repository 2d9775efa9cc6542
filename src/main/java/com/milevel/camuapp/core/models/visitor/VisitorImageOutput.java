/*
 * Holds a single VisitorImageData under data, not a list, so each instance carries one image
 * record.
 */
package com.milevel.camuapp.core.models.visitor;

public class VisitorImageOutput {
    public VisitorImageData data;

    public VisitorImageData getData() {
        return data;
    }

    public void setData(VisitorImageData data) {
        this.data = data;
    }
}
