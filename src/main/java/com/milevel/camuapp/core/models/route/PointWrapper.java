/*
 * Outermost layer of the route-points response; output carries a PointOutput holding the route's
 * PointData.
 */
package com.milevel.camuapp.core.models.route;

public class PointWrapper {

    public PointOutput output;

    public PointOutput getOutput() {
        return output;
    }

    public void setOutput(PointOutput output) {
        this.output = output;
    }
}
