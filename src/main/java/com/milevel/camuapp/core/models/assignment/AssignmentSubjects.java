/*
 * Holds one subject as two public Strings, SubNa and _id, each with a plain getter and setter.
 */
package com.milevel.camuapp.core.models.assignment;

public class AssignmentSubjects {
    public String SubNa;
    public String _id;

    public String getSubNa() {
        return SubNa;
    }

    public String get_id() {
        return _id;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
