/*
 * Collects the values for posting an assignment with attachments: ids, dates, a title, content, an
 * attachments list and two flags. All fields are public and mutable, and the accessors only read
 * or replace them. isFE starts as false and has a setter, but it is read through the field.
 */
package com.milevel.camuapp.core.models.assignment;

import java.util.List;

public class AttachmentPostQuery {

    /**
     * AcYr is spelled differently from AcadYr in AssignmentModel, so copying between the two
     * classes must map the names by hand.
     */
    public String AcYr;
    /**
     * The dates and endTme are kept as text with no format check.
     */
    public String assgnDueDt;
    public String assgndDt;
    /**
     * The list is stored by reference, so items added to it after setAttachments become part of
     * this query too; it stays null until set.
     */
    public List<AdhocAttachment> Attachments;
    public String Content;
    public String CrID;
    public String DeptID;
    public String InId;
    /**
     * isAssignTo is a String, not a boolean, and it accepts any text.
     */
    public String isAssignTo;
    public String PrID;
    public String SecID;
    public String SemID;
    public String StaffID;
    public String SubID;
    public String Title;
    /**
     * This boxed Boolean starts as false, so an unset query holds false. setIsFE(null) replaces it
     * with null, and unboxing that value then throws a NullPointerException.
     */
    public Boolean isFE = false;
    public String endTme;

    public String getAcYr() {
        return AcYr;
    }

    public String getAssgnDueDt() {
        return assgnDueDt;
    }

    public String getAssgndDt() {
        return assgndDt;
    }

    public List<AdhocAttachment> getAttachments() {
        return Attachments;
    }

    public String getContent() {
        return Content;
    }

    public String getCrID() {
        return CrID;
    }

    public String getDeptID() {
        return DeptID;
    }
    public String getEndTme() {
        return endTme;
    }

    public String getInId() {
        return InId;
    }

    public String getIsAssignTo() {
        return isAssignTo;
    }

    public String getPrID() {
        return PrID;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSemID() {
        return SemID;
    }

    public String getStaffID() {
        return StaffID;
    }

    public String getSubID() {
        return SubID;
    }

    public String getTitle() {
        return Title;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAssgnDueDt(String assgnDueDt) {
        this.assgnDueDt = assgnDueDt;
    }

    public void setAssgndDt(String assgndDt) {
        this.assgndDt = assgndDt;
    }

    public void setAttachments(List<AdhocAttachment> attachments) {
        Attachments = attachments;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setEndTme(String endTme) {
        this.endTme = endTme;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setIsAssignTo(String isAssignTo) {
        this.isAssignTo = isAssignTo;
    }

    public void setIsFE(Boolean isFE) {
        this.isFE = isFE;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
