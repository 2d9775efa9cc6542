/*
 * Pairs a remark text with its _id. Both fields are private and stay null until their setters run.
 */
package com.milevel.camuapp.core.models.teachingplan;

public class RemarksData {
    private String _id,Remarks;

    public String getRemarks() {
        return Remarks;
    }

    public String get_id() {
        return _id;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
