/*
 * Holds a record's _id, phNo and vnm strings behind plain getters and setters, in a shape that
 * suits Gson mapping.
 */
package com.milevel.camuapp.ui.visitor;

public class VisitorDocs {
    private String _id;
    private String phNo;
    private String vnm;

    public String getPhNo() {
        return phNo;
    }

    public String getVnm() {
        return vnm;
    }

    public String get_id() {
        return _id;
    }

    public void setPhNo(String phNo) {
        this.phNo = phNo;
    }

    public void setVnm(String vnm) {
        this.vnm = vnm;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
