/*
 * Carries the values for adding a visitor entry as public String fields, each with a getter and
 * setter that only read or assign it. No constructor is declared, so Java supplies a no-argument
 * one and every field starts null. Dates and times such as ForDate, InTime and OutTime are plain
 * text, so their format is whatever the caller stores.
 */
package com.milevel.camuapp.core.models.visitor;

public class PostQueryForAddVisitor {
    public String Adrs;
    public String ForDate;
    public String InId;
    public String InTime;
    public String OutTime;
    /**
     * PhoneNo is a String, so leading zeros or a plus sign are kept exactly as entered.
     */
    public String PhoneNo;
    public String PhotoImgID;
    public String Purpose;
    public String VstngStNm;
    public String VstngStfId;
    public String VstrNm;
    /**
     * _id gets get_id and set_id, keeping the underscore in the accessor names, while the
     * capitalized fields use their plain names in get and set.
     */
    public String _id;

    public String getAdrs() {
        return Adrs;
    }

    public String getForDate() {
        return ForDate;
    }

    public String getInId() {
        return InId;
    }

    public String getInTime() {
        return InTime;
    }

    public String getOutTime() {
        return OutTime;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getPurpose() {
        return Purpose;
    }

    public String getVstngStNm() {
        return VstngStNm;
    }

    public String getVstngStfId() {
        return VstngStfId;
    }

    public String getVstrNm() {
        return VstrNm;
    }

    public String get_id() {
        return _id;
    }

    public void setAdrs(String adrs) {
        Adrs = adrs;
    }

    public void setForDate(String forDate) {
        ForDate = forDate;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setPurpose(String purpose) {
        Purpose = purpose;
    }

    public void setVstngStNm(String vstngStNm) {
        VstngStNm = vstngStNm;
    }

    public void setVstngStfId(String vstngStfId) {
        VstngStfId = vstngStfId;
    }

    public void setVstrNm(String vstrNm) {
        VstrNm = vstrNm;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
