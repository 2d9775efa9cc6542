package com.milevel.camuapp.core.models.route;

import java.util.List;

/**
 * output of the route list answer: data lists the routes.
 */
public class RouteListOutput {
    public List<RouteData> data;

    public List<RouteData> getData() {
        return data;
    }

    public void setData(List<RouteData> data) {
        this.data = data;
    }
}
