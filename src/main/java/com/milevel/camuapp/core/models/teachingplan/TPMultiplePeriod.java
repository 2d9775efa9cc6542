/*
 * Describes one period with six string fields (_id, FrTime, PerNm, SltDur, start and ToTime), each
 * with a plain getter and setter.
 */
package com.milevel.camuapp.core.models.teachingplan;

public class TPMultiplePeriod {
    /**
     * The times and SltDur are kept as text, so any ordering or arithmetic on them has to parse
     * them first; nothing in this class does so.
     */
    public String  _id, FrTime, PerNm, SltDur, start, ToTime;

    public String getFrTime() {
        return FrTime;
    }

    public String getPerNm() {
        return PerNm;
    }

    public String getSltDur() {
        return SltDur;
    }

    public String getStart() {
        return start;
    }

    public String getToTime() {
        return ToTime;
    }

    public String get_id() {
        return _id;
    }

    public void setFrTime(String frTime) {
        FrTime = frTime;
    }

    public void setPerNm(String perNm) {
        PerNm = perNm;
    }

    public void setSltDur(String sltDur) {
        SltDur = sltDur;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
