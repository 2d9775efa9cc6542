/*
 * Holds the PointData for one route in data, read through PointWrapper.output.
 */
package com.milevel.camuapp.core.models.route;

public class PointOutput {
    public PointData data;

    public PointData getData() {
        return data;
    }

    public void setData(PointData data) {
        this.data = data;
    }
}
