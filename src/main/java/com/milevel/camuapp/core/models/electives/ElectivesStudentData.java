/*
 * Holds two string values for one student entry; unlike ElectiveSubjectsData the fields are
 * private, so all access goes through these accessors.
 */
package com.milevel.camuapp.core.models.electives;

public class ElectivesStudentData {
    private String StuID;
    private String _id;

    //getter methods
    public String getStuID() {
        return StuID;
    }
    public String get_id() {
        return _id;
    }

    //setter methods
    public void setStuID(String value) {
        this.StuID = value;
    }
    public void set_id(String value) {
        this._id = value;
    }
}
