/*
 * Holds a department's code, name and id as private Strings behind accessors.
 */
package com.milevel.camuapp.core.models.whoisfree;

public class Department {


    private String DePID;
    private String Name;
    private String _id;

    /**
     * The code is read and written as getDeptCode and setDeptCode but stored in DePID, so the
     * property name and the field name differ.
     */
    public String getDeptCode() {
        return DePID;
    }

    public String getName() {
        return Name;
    }

    public String get_id() {
        return _id;
    }

    public void setDeptCode(String deptCode) {
        DePID = deptCode;
    }

    public void setName(String name) {
        Name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }



}
