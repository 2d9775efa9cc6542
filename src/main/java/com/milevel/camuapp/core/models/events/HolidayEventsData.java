/*
 * Holds one entry of the HolidEventList in EventsBirthdayData: fourteen public string fields
 * stored exactly as given, with no format check, plus a private Date named sortableDate. Nothing
 * here turns HldDtFrom, HldDtTo or any other string into that Date; it is filled only through
 * setSortableDate.
 */
package com.milevel.camuapp.core.models.events;

import java.util.Date;

public class HolidayEventsData {
    public String CrAt;
    public String CrID;
    public String HlTyp;
    public String HldDtFrom;
    public String HldDtTo;
    public String InId;
    public String MoAt;
    public String Name;
    public String OrgID;
    public String PrID;
    public String StFl;
    public String ViewLvl;
    public String __v;
    public String _id;

    /**
     * The only field that is neither a String nor public; it stays null until setSortableDate is
     * called, so any code reading it must allow for null.
     */
    private Date sortableDate;

    //getter methods
    public String getCrAt() {
        return CrAt;
    }

    public String getCrID() {
        return CrID;
    }

    public String getHlTyp() {
        return HlTyp;
    }

    /**
     * Returned as the raw string; no parsing or validation happens in this class.
     */
    public String getHldDtFrom() {
        return HldDtFrom;
    }

    public String getHldDtTo() {
        return HldDtTo;
    }

    public String getInId() {
        return InId;
    }

    public String getMoAt() {
        return MoAt;
    }

    public String getName() {
        return Name;
    }

    public String getOrgID() {
        return OrgID;
    }

    public String getPrID() {
        return PrID;
    }

    public String getStFl() {
        return StFl;
    }

    public String getViewLvl() {
        return ViewLvl;
    }

    public String get__v() {
        return __v;
    }

    public String get_id() {
        return _id;
    }

    //setter methods
    public void setCrAt(String value) {
        this.CrAt = value;
    }

    public void setCrID(String value) {
        this.CrID = value;
    }

    public void setHlTyp(String value) {
        this.HlTyp = value;
    }

    public void setHldDtFrom(String value) {
        this.HldDtFrom = value;
    }

    public void setHldDtTo(String value) {
        this.HldDtTo = value;
    }

    public void setInId(String value) {
        this.InId = value;
    }

    public void setMoAt(String value) {
        this.MoAt = value;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public void setOrgID(String value) {
        this.OrgID = value;
    }

    public void setPrID(String value) {
        this.PrID = value;
    }

    public void setStFl(String value) {
        this.StFl = value;
    }

    public void setViewLvl(String value) {
        this.ViewLvl = value;
    }

    public void set__v(String value) {
        this.__v = value;
    }

    public void set_id(String value) {
        this._id = value;
    }

    /**
     * Returns the stored Date object itself rather than a copy, so calling setTime on the result
     * changes this entry too.
     */
    public Date getSortableDate() {
        return sortableDate;
    }

    /**
     * Keeps the caller's Date reference; changing that Date afterwards changes what
     * getSortableDate returns.
     */
    public void setSortableDate(Date sortableDate) {
        this.sortableDate = sortableDate;
    }
}
