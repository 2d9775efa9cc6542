/*
 * Holds three string values for one entry of an elective subjects list; the fields are public, so
 * they can be read or written directly or through the matching accessors, and each stays null
 * until set.
 */
package com.milevel.camuapp.core.models.electives;

public class ElectiveSubjectsData {
    public String SubjId;
    public String SubjStFl;
    public String _id;

    //getter methods
    public String getSubjId() {
        return SubjId;
    }
    public String getSubjStFl() {
        return SubjStFl;
    }
    public String get_id() {
        return _id;
    }

    //setter methods
    public void setSubjId(String value) {
        this.SubjId = value;
    }
    public void setSubjStFl(String value) {
        this.SubjStFl = value;
    }
    public void set_id(String value) {
        this._id = value;
    }
}
