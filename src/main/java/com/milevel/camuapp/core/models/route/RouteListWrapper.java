/*
 * Outer holder for a route list response; output carries a RouteListOutput, reached directly or
 * through its accessors.
 */
package com.milevel.camuapp.core.models.route;

public class RouteListWrapper {
    public RouteListOutput output;

    public RouteListOutput getOutput() {
        return output;
    }

    public void setOutput(RouteListOutput output) {
        this.output = output;
    }
}
