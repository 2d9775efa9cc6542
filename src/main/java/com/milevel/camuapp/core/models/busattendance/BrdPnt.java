/*
 * Holds a name and an _id; both fields are private, so they are reached only through the
 * accessors.
 */
package com.milevel.camuapp.core.models.busattendance;

public class BrdPnt {
    private String Name;
    private String _id;

    public String getName() {
        return Name;
    }

    public String get_id() {
        return _id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
