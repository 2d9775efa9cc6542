/*
 * Holds _id, Nm and the boxed flags Must and ON, which stay null unless set; getObjId returns _id.
 */
package com.milevel.camuapp.core.models;

public class NotifyPref {

    public String _id;
    public String Nm;
    public Boolean Must;
    public Boolean ON;

    public Boolean getMust() {
        return Must;
    }

    public String getNm() {
        return Nm;
    }

    public Boolean getON() {
        return ON;
    }

    public String getObjId() {
        return _id;
    }
}
