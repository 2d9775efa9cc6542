/*
 * One stop on a route: Name, Order, Time, StFl, _id and a PointAddress with coordinates, plus two
 * flags, crossed and isNextPoint. All fields are public and also exposed through accessors, so
 * both routes change the same state.
 */
package com.milevel.camuapp.core.models.route;

public class BoardingPoints {

    public PointAddress address;
    /**
     * The field is named isNextPoint while its accessors are isNextPoint() and setNextPoint(), and
     * both reach this one value; it starts false, the boolean default.
     */
    public boolean isNextPoint;
    public String Name;
    /**
     * Order and Time are strings, so if points are sorted by Order as text, "10" comes before "2".
     */
    public String Order;
    public String StFl;
    public String Time;
    public String _id;
    /**
     * Set to false explicitly, so a newly built point is never marked crossed until
     * setCrossed(true) is called.
     */
    public boolean crossed = false;

    public PointAddress getAddress() {
        return address;
    }

    public void setAddress(PointAddress address) {
        this.address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public String getStFl() {
        return StFl;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isCrossed() {
        return crossed;
    }

    public void setCrossed(boolean crossed) {
        this.crossed = crossed;
    }

    public boolean isNextPoint() {
        return isNextPoint;
    }

    public void setNextPoint(boolean nextPoint) {
        isNextPoint = nextPoint;
    }
}
