/*
 * Holds one leave entry for a student: StudId, StudName and PhotoImgID; FromDate, ToDate and
 * Session; LeaveType and Reason; Status and StatusCode; and id, InId and refId. Every value is
 * kept as a String, so nothing here parses dates or checks codes. The fields are public, and each
 * getter and setter pair only reads or writes its field.
 */
package com.milevel.camuapp.core.models.leave;

public class LeaveStudentData {

    /**
     * Dates are raw text here, and nothing checks their format or that FromDate comes before
     * ToDate.
     */
    public String FromDate;
    /**
     * Unlike its neighbours this field is lower-case; getId and setId read and write it, not InId
     * or refId.
     */
    public String id;
    public String InId;
    public String LeaveType;
    public String PhotoImgID;
    public String Reason;
    public String Session;
    public String Status;
    public String StatusCode;
    public String StudId;
    public String StudName;
    public String ToDate;
    public String refId;

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String FromDate) {
        this.FromDate = FromDate;
    }

    public String getId() {
        return id;
    }

    /**
     * The parameter is named Id, but the value is stored in the lower-case id field.
     */
    public void setId(String Id) {
        this.id = Id;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String InId) {
        this.InId = InId;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(String LeaveType) {
        this.LeaveType = LeaveType;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public void setPhotoImgID(String PhotoImgID) {
        this.PhotoImgID = PhotoImgID;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getSession() {
        return Session;
    }

    public void setSession(String Session) {
        this.Session = Session;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public String getStudId() {
        return StudId;
    }

    public void setStudId(String StudId) {
        this.StudId = StudId;
    }

    public String getStudName() {
        return StudName;
    }

    public void setStudName(String StudName) {
        this.StudName = StudName;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String ToDate) {
        this.ToDate = ToDate;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
