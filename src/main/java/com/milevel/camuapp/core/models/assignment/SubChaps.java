/*
 * Holds one sub-chapter entry as four public Strings: Dur, Name, ScNo and _id. Dur and ScNo are
 * text, so any numeric use, such as sorting by ScNo, needs parsing first.
 */
package com.milevel.camuapp.core.models.assignment;

public class SubChaps {

    public String Dur;
    public String Name;
    public String ScNo;
    public String _id;

    public String getDur() {
        return Dur;
    }

    public String getName() {
        return Name;
    }

    public String getScNo() {
        return ScNo;
    }

    public String get_id() {
        return _id;
    }

    public void setDur(String dur) {
        Dur = dur;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setScNo(String scNo) {
        ScNo = scNo;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
