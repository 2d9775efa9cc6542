/*
 * Holds a route point's name and its order. Order is text, so compared as strings "10" sorts
 * before "9" unless it is parsed first.
 */
package com.milevel.camuapp.core.models.busattendance;

public class RoutePnt {
    private String Name;
    private String Order;

    public String getName() {
        return Name;
    }

    public String getOrder() {
        return Order;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOrder(String order) {
        Order = order;
    }
}
