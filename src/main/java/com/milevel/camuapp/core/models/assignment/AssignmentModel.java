/*
 * Holds one assignment record as plain String fields, with a getter and setter per field and no
 * checks, parsing or defaults. Every field except objectId is public, so it can be read or written
 * directly as well as through its accessors. Dates, counts and status values are all kept as text.
 */
package com.milevel.camuapp.core.models.assignment;

public class AssignmentModel {
    /**
     * The only private field, so it can be changed only through setObjectId; no other code in this
     * class writes it.
     */
    private String objectId;
    /**
     * The two id fields, _id and objectId, are independent: setting one leaves the other
     * unchanged.
     */
    public String _id;
    public String AcadYr;
    public String Content;
    public String CrID;
    public String CrName;
    public String DeptID;
    public String InId;
    public String InName;
    public String NotifSent;
    public String PrID;
    public String PrName;
    public String SecID;
    public String SecName;
    public String SemID;
    public String SemName;
    public String StFl;
    public String StaffID;
    public String Title;
    /**
     * VrfdCnt and StudCnt are Strings, so a value such as "12" must be parsed before comparing or
     * adding, and nothing here checks that it is numeric.
     */
    public String VrfdCnt;
    public String StudCnt;
    public String SubID;
    public String SubNa;
    public String SubDesc;
    public String hmipId;
    /**
     * assgndDt, assgnDueDt and endTme are stored exactly as given; no format is imposed and no
     * order between them is checked, so a due date earlier than the assigned date is accepted.
     */
    public String assgndDt;
    public String assgnDueDt;
    /**
     * AssnStatus, StFl and NotifSent are text, so any status test compares Strings, and any value,
     * including null, is accepted.
     */
    public String AssnStatus;
    public String endTme;


    /**
     * Returns null for a record whose objectId was never set.
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * The accessors for _id keep the underscore, as get_id and set_id, instead of a camel-case
     * name.
     */
    public String get_id() {
        return _id;
    }

    public String getAcadYr() {
        return AcadYr;
    }

    public String getAssgnDueDt() {
        return assgnDueDt;
    }

    public String getAssgndDt() {
        return assgndDt;
    }

    public String getAssnStatus() {
        return AssnStatus;
    }

    public String getContent() {
        return Content;
    }

    public String getCrID() {
        return CrID;
    }

    public String getCrName() {
        return CrName;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getEndTme() {
        return endTme;
    }

    public String getHmipId() {
        return hmipId;
    }

    public String getInId() {
        return InId;
    }

    public String getInName() {
        return InName;
    }

    public String getNotifSent() {
        return NotifSent;
    }

    public String getPrID() {
        return PrID;
    }

    public String getPrName() {
        return PrName;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSecName() {
        return SecName;
    }

    public String getSemID() {
        return SemID;
    }

    public String getSemName() {
        return SemName;
    }

    public String getStFl() {
        return StFl;
    }

    public String getStaffID() {
        return StaffID;
    }

    public String getStudCnt() {
        return StudCnt;
    }

    public String getSubDesc() {
        return SubDesc;
    }

    public String getSubID() {
        return SubID;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getTitle() {
        return Title;
    }

    public String getVrfdCnt() {
        return VrfdCnt;
    }

    /**
     * Each setter simply replaces its field; passing null clears the value, and no other field is
     * touched.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    public void setAcadYr(String acadYr) {
        AcadYr = acadYr;
    }

    public void setAssgnDueDt(String assgnDueDt) {
        this.assgnDueDt = assgnDueDt;
    }

    public void setAssgndDt(String assgndDt) {
        this.assgndDt = assgndDt;
    }

    public void setAssnStatus(String assnStatus) {
        AssnStatus = assnStatus;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setCrName(String crName) {
        CrName = crName;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setEndTme(String endTme) {
        this.endTme = endTme;
    }

    public void setHmipId(String hmipId) {
        this.hmipId = hmipId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setInName(String inName) {
        InName = inName;
    }

    public void setNotifSent(String notifSent) {
        NotifSent = notifSent;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setPrName(String prName) {
        PrName = prName;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSecName(String secName) {
        SecName = secName;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setSemName(String semName) {
        SemName = semName;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    public void setStudCnt(String studCnt) {
        StudCnt = studCnt;
    }

    public void setSubDesc(String subDesc) {
        SubDesc = subDesc;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setVrfdCnt(String vrfdCnt) {
        VrfdCnt = vrfdCnt;
    }
}
