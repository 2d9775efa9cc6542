/*
 * Holds attendance settings: a list of AttendanceTypeCode entries, a Dayorder flag, a PerAtt
 * String and an _id, each with plain accessors.
 */
package com.milevel.camuapp.core.models.assignment;

import com.milevel.camuapp.core.models.attendance.AttendanceTypeCode;

import java.util.List;

public class AttendanceTypeData {
    public List<AttendanceTypeCode> AttenTy;
    /**
     * A primitive boolean, so it defaults to false and can never be null; its getter is named
     * isDayorder.
     */
    public boolean Dayorder;
    public String PerAtt;
    public String _id;

    public List<AttendanceTypeCode> getAttenTy() {
        return AttenTy;
    }

    public String getPerAtt() {
        return PerAtt;
    }

    public String get_id() {
        return _id;
    }

    public boolean isDayorder() {
        return Dayorder;
    }

    public void setAttenTy(List<AttendanceTypeCode> attenTy) {
        AttenTy = attenTy;
    }

    public void setDayorder(boolean dayorder) {
        Dayorder = dayorder;
    }

    public void setPerAtt(String perAtt) {
        PerAtt = perAtt;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
