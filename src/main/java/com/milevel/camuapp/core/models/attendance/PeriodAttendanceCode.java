/*
 * Pairs a PerNm string with an _id string, and neither value is checked. PeriodAttendanceOutput
 * keeps a list of these.
 */
package com.milevel.camuapp.core.models.attendance;

public class PeriodAttendanceCode {

    private String PerNm;
    private String _id;

    public String getPerNm() {
        return PerNm;
    }

    public String get_id() {
        return _id;
    }

    public void setPerNm(String perNm) {
        PerNm = perNm;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
