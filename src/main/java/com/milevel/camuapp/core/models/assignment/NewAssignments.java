/*
 * Holds one assignment entry in private fields, read and written only through its getters and
 * setters. Besides ids, a title and content, it keeps CrBy, CrAt, MdBy and MoAt, a chapter and a
 * sub-chapter each as an id and a name, an attachments list, and __v. Values are stored as given,
 * with no checks.
 */
package com.milevel.camuapp.core.models.assignment;

import java.util.List;

public class NewAssignments {
    private String _id;
    private String StFl;
    private String SubID;
    private String CrBy;
    private String Content;
    private String DeptID;
    /**
     * CrAt and MoAt are plain Strings, so no date parsing and no check that MoAt comes after CrAt
     * happens here.
     */
    private String CrAt;
    private String AcYr;
    private String InId;
    private String PrID;
    private String MdBy;
    private String SemID;
    private String MoAt;
    private String StaffID;
    private String SubChapNa;
    /**
     * Stored and returned by reference, so a list passed to setAttachments is shared with the
     * caller; it is null until set.
     */
    private List<AdhocAttachment> Attachments;
    private String CrID;
    private String SubNa;
    /**
     * SubChapID and SubChapNa, like ChapID and ChapNa, are set separately, so nothing keeps an id
     * and its name in step.
     */
    private String SubChapID;
    private String Title;
    private String ChapID;
    private String ChapNa;
    /**
     * __v is kept as a String, and its accessors get__v and set__v keep the double underscore.
     */
    private String __v;

    /**
     * The accessors for _id keep the underscore, as get_id and set_id.
     */
    public String get_id() {
        return _id;
    }

    public String getStFl() {
        return StFl;
    }

    public String getSubID() {
        return SubID;
    }

    public String getCrBy() {
        return CrBy;
    }

    public String getContent() {
        return Content;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getCrAt() {
        return CrAt;
    }

    public String getAcYr() {
        return AcYr;
    }

    public String getInId() {
        return InId;
    }

    public String getPrID() {
        return PrID;
    }

    public String getMdBy() {
        return MdBy;
    }

    public String getSemID() {
        return SemID;
    }

    public String getMoAt() {
        return MoAt;
    }

    public String getStaffID() {
        return StaffID;
    }

    public String getSubChapNa() {
        return SubChapNa;
    }

    public List<AdhocAttachment> getAttachments() {
        return Attachments;
    }

    public String getCrID() {
        return CrID;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getSubChapID() {
        return SubChapID;
    }

    public String getTitle() {
        return Title;
    }

    public String getChapID() {
        return ChapID;
    }

    public String getChapNa() {
        return ChapNa;
    }

    public String get__v() {
        return __v;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setCrBy(String crBy) {
        CrBy = crBy;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setMdBy(String mdBy) {
        MdBy = mdBy;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setMoAt(String moAt) {
        MoAt = moAt;
    }

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    public void setSubChapNa(String subChapNa) {
        SubChapNa = subChapNa;
    }

    public void setAttachments(List<AdhocAttachment> attachments) {
        Attachments = attachments;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public void setSubChapID(String subChapID) {
        SubChapID = subChapID;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setChapID(String chapID) {
        ChapID = chapID;
    }

    public void setChapNa(String chapNa) {
        ChapNa = chapNa;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }
}
