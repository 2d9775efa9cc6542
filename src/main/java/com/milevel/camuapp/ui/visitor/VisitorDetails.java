/*
 * Holds one appointment request that Gson serialises in postQuery. Gson uses field names as JSON
 * keys by default, so the mixed capitalisation of the fields, such as MeetTime, visId and addvis,
 * is the wire format, and renaming a field changes the JSON sent. The booking form never sets
 * CompNm, Adrs, PhotoImgID, rsTim or rsDt, so they stay null and Gson leaves them out.
 */
package com.milevel.camuapp.ui.visitor;

import java.util.Date;
import java.util.List;

public class VisitorDetails {

    /**
     * Each field name below is written verbatim as its JSON key, for example "MeetTime" and
     * "VstngStfId".
     */
    private String MeetTime;
    private String InTime;
    private String OutTime;
    private String visId;
    private String VstngStfId;
    private String Purpose;
    private String ForDate;
    private String VstrNm;
    private String PhoneNo;
    private String InId;
    private String CompNm;
    private String Adrs;
    private String PhotoImgID;
    private String rsTim;
    /**
     * Unlike the string time fields, this is a Date, so Gson writes it with its date format when
     * it is set.
     */
    private Date rsDt;
    /**
     * Serialised as a nested JSON array of AddVisitor objects; a null list is omitted.
     */
    private List<AddVisitor> addvis;


    public List<AddVisitor> getAddvis() {
        return addvis;
    }

    public void setAddvis(List<AddVisitor> addvis) {
        this.addvis = addvis;
    }

    public String getMeetTime() {
        return MeetTime;
    }

    public void setMeetTime(final String meetTime) {
        MeetTime = meetTime;
    }


    public String getInTime() {
        return InTime;
    }

    public void setInTime(final String inTime) {
        InTime = inTime;
    }

    public String getOutTime() {
        return OutTime;
    }

    /**
     * The booking form always passes an empty string here, so "OutTime" is present in the JSON but
     * empty.
     */
    public void setOutTime(final String outTime) {
        OutTime = outTime;
    }

    public String getVisId() {
        return visId;
    }

    public void setVisId(final String visId) {
        this.visId = visId;
    }

    public String getVstngStfId() {
        return VstngStfId;
    }

    public void setVstngStfId(final String vstngStfId) {
        VstngStfId = vstngStfId;
    }

    public String getPurpose() {
        return Purpose;
    }

    public void setPurpose(final String purpose) {
        Purpose = purpose;
    }

    public String getForDate() {
        return ForDate;
    }

    public void setForDate(final String forDate) {
        ForDate = forDate;
    }

    public String getVstrNm() {
        return VstrNm;
    }

    public void setVstrNm(final String vstrNm) {
        VstrNm = vstrNm;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(final String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(final String inId) {
        InId = inId;
    }

    public String getCompNm() {
        return CompNm;
    }

    public void setCompNm(final String compNm) {
        CompNm = compNm;
    }

    public String getAdrs() {
        return Adrs;
    }

    public void setAdrs(final String adrs) {
        Adrs = adrs;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public void setPhotoImgID(final String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public String getRsTim() {
        return rsTim;
    }

    public void setRsTim(final String rsTim) {
        this.rsTim = rsTim;
    }

    public Date getRsDt() {
        return rsDt;
    }

    public void setRsDt(final Date rsDt) {
        this.rsDt = rsDt;
    }


}
