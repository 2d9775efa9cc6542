/*
 * One element of InstituteListWrapper's list, with public _id, InstId and Name fields.
 */
package com.milevel.camuapp.core.models.admission;

public class Institutes {

    public String getInstId() {
        return InstId;
    }

    public String getName() {
        return Name;
    }

    public String get_id() {
        return _id;
    }

    public void setInstId(String instId) {
        InstId = instId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * _id and InstId are distinct fields, and setting one leaves the other unchanged.
     */
    public String _id, InstId, Name;
}
