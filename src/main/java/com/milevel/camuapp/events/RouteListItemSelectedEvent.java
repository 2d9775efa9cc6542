/*
 * Pairs a route id string with a RouteData reference; both are public fields set by the
 * constructor, with getters.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.route.RouteData;

public class RouteListItemSelectedEvent {

    public RouteData data;
    public String routeID;

    public RouteListItemSelectedEvent(String routeID, RouteData data) {
        this.routeID = routeID;
        this.data = data;
    }

    public RouteData getData() {
        return data;
    }

    public String getRouteID() {
        return routeID;
    }
}
