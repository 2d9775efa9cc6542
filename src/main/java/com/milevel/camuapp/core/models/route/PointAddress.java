/*
 * Latitude and longitude of a point, both kept as strings, so callers must parse them before any
 * numeric use.
 */
package com.milevel.camuapp.core.models.route;

public class PointAddress {

    public String Lat;

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String Lng;

}
