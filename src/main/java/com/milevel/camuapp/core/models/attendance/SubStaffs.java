/*
 * Pairs a StaffId string with an _id string. It is Serializable without a declared
 * serialVersionUID, so changing its fields changes the computed id.
 */
package com.milevel.camuapp.core.models.attendance;

import java.io.Serializable;

public class SubStaffs implements Serializable {

    private String StaffId;
    private String _id;

    public String getStaffId() {
        return StaffId;
    }

    public String get_id() {
        return _id;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
