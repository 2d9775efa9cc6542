/*
 * Holds one visitor record: mostly public String fields, three private fields and a list of
 * AddVisitor objects, each with a getter and setter that only read or assign it. Because most
 * fields are public, code can change them without going through the setters, and no accessor
 * checks or converts anything. Unset fields, the list included, are null.
 */
package com.milevel.camuapp.core.models.visitor;

import com.milevel.camuapp.ui.visitor.AddVisitor;

import java.util.List;

public class VisitorData {
    public String Adrs;
    public String ForDate;
    public String InId;
    public String InTime;
    public String MeetSts;
    public String OutTime;
    /**
     * PhoneNo and the private phNo are separate fields with separate accessors; setting one does
     * not update the other.
     */
    public String PhoneNo;
    public String PhotoImgID;
    public String Purpose;
    public String StFl;
    public String VstngStNm;
    public String VstngStfId;
    /**
     * VstrNm and the public vnm are likewise independent, each read and written only through its
     * own field or accessors.
     */
    public String VstrNm;
    public String _id;
    /**
     * phNo and stfNm are private, unlike most neighbours, so their getters and setters are the
     * only way to reach them from outside.
     */
    private String phNo;
    private String stfNm;
    public String vnm;
    private List<AddVisitor> addvis;

    public List<AddVisitor> getAddvis() {
        return addvis;
    }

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

    public String getMeetSts() {
        return MeetSts;
    }

    public String getOutTime() {
        return OutTime;
    }

    public String getPhNo() {
        return phNo;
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

    public String getStFl() {
        return StFl;
    }

    public String getStfNm() {
        return stfNm;
    }

    public String getVnm() {
        return vnm;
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

    /**
     * Stores the list reference as passed, without copying, so later changes to that list are
     * visible through getAddvis.
     */
    public void setAddvis(List<AddVisitor> addvis) {
        this.addvis = addvis;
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

    public void setMeetSts(String meetSts) {
        MeetSts = meetSts;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public void setPhNo(String phNo) {
        this.phNo = phNo;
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

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void setStfNm(String stfNm) {
        this.stfNm = stfNm;
    }

    public void setVnm(String vnm) {
        this.vnm = vnm;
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
