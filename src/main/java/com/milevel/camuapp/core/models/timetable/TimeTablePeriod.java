/*
 * Holds one timetable slot as a mutable bean: each field is a public String with a getter and
 * setter that only read or assign it, with no parsing, checks or defaults.
 */
package com.milevel.camuapp.core.models.timetable;

public class TimeTablePeriod {
    /**
     * Times and durations stay as text, so comparing or adding FrTime, ToTime or SltDur needs the
     * caller to parse them first.
     */
    public String FrTime;
    public String ToTime;
    public String SubID;
    public String SubNm;
    public String FacID;
    public String StaffNm;
    public String PerNm;
    public String SltDur;
    public String Day;
    /**
     * The only field in lowercase; getTitle and setTitle reach it through this.title.
     */
    public String title;

    /**
     * The no-argument constructor leaves every field null, so an instance is built empty and
     * filled through the setters or the public fields.
     */
    public TimeTablePeriod() {
    }

    public String getDay() {
        return Day;
    }

    public String getFacID() {
        return FacID;
    }

    public String getFrTime() {
        return FrTime;
    }

    public String getPerNm() {
        return PerNm;
    }

    public String getSltDur() {
        return SltDur;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public String getSubID() {
        return SubID;
    }

    public String getSubNm() {
        return SubNm;
    }

    public String getTitle() {
        return title;
    }

    public String getToTime() {
        return ToTime;
    }

    public void setDay(String day) {
        Day = day;
    }

    public void setFacID(String facID) {
        FacID = facID;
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

    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setSubNm(String subNm) {
        SubNm = subNm;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }
}
