/*
 * Holds one passenger in a bus attendance: ID, name, photo image ID, application number, boarding
 * point, attendance ID and a status string. All fields are private and are reached through getters
 * and setters.
 */
package com.milevel.camuapp.core.models.busattendance;

public class Passenger {

    private String PssngrID;
    private String PssngrNm;
    private String PhotoImgID;
    private String _id;
    private String AplnNum;
    /**
     * Held as a plain string here, not as a BrdPnt or BoardingPoints object.
     */
    private String BrdPnt;
    /**
     * Holds the attendance ID per passenger, the same kind of value BusAttendanceData keeps once
     * as attID.
     */
    private String attID;
    /**
     * Status is free text that starts null; nothing in this class limits its values.
     */
    private String sts;

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public String getPssngrID() {
        return PssngrID;
    }

    public String getPssngrNm() {
        return PssngrNm;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String get_id() {
        return _id;
    }

    public String getAplnNum() {
        return AplnNum;
    }

    public String getBrdPnt() {
        return BrdPnt;
    }

    public String getAttID() {
        return attID;
    }

    public void setPssngrID(String pssngrID) {
        PssngrID = pssngrID;
    }

    public void setPssngrNm(String pssngrNm) {
        PssngrNm = pssngrNm;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setAplnNum(String aplnNum) {
        AplnNum = aplnNum;
    }

    public void setBrdPnt(String brdPnt) {
        BrdPnt = brdPnt;
    }

    public void setAttID(String attID) {
        this.attID = attID;
    }
}
