/*
 * Holds one entry of the staff list in EventsBirthdayData: eight public string fields stored as
 * given, plus a private sortableDate. DOB stays a string here, and nothing in this class derives
 * sortableDate from it, so sortableDate is null until setSortableDate is called.
 */
package com.milevel.camuapp.core.models.events;

import java.util.Date;

public class StaffData {
    public String DOB;
    public String DeptCode;
    public String FoNa;
    public String InId;
    public String OID;
    public String PhotoImgID;
    public String SuNa;
    public String _id;

    /**
     * Stored and returned by reference, as in HolidayEventsData; a caller that mutates the Date it
     * passed in or got back changes this entry's value.
     */
    private Date sortableDate;

    //getter methods
    public String getDOB() {
        return DOB;
    }
    public String getDeptCode() {
        return DeptCode;
    }
    public String getFoNa() {
        return FoNa;
    }
    public String getInId() {
        return InId;
    }
    public String getOID() {
        return OID;
    }
    public String getPhotoImgID() {
        return PhotoImgID;
    }
    public String getSuNa() {
        return SuNa;
    }
    public String get_id() {
        return _id;
    }

    //setter methods
    public void setDOB(String value) {
        this.DOB = value;
    }
    public void setDeptCode(String value) {
        this.DeptCode = value;
    }
    public void setFoNa(String value) {
        this.FoNa = value;
    }
    public void setInId(String value) {
        this.InId = value;
    }
    public void setOID(String value) {
        this.OID = value;
    }
    public void setPhotoImgID(String value) {
        this.PhotoImgID = value;
    }
    public void setSuNa(String value) {
        this.SuNa = value;
    }
    public void set_id(String value) {
        this._id = value;
    }

    public Date getSortableDate() {
        return sortableDate;
    }

    public void setSortableDate(Date sortableDate) {
        this.sortableDate = sortableDate;
    }
}
