/*
 * Serializable record of one chat group: its ids, its name, and the time, text, sender and image
 * id of its last message. Its fields match GroupDetail's except that it has no SubjID, DelAt,
 * unread count or left flag. The only constructor fills the five display fields, so the id fields
 * stay null until their setters are called. Because it is Serializable, every field must stay a
 * serializable type; all are Strings now.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

import java.io.Serializable;

public class ChatGroupName implements Serializable {

    /**
     * Stays null after construction; only set_id fills it.
     */
    private String _id;
    private String InId;
    private String AcYr;
    private String SecID;
    private String SemID;
    private String DeptID;
    private String CrId;
    private String PrId;
    private String GrpNm;
    private String lMsgTm;
    private String lMsg;
    private String lMsgFr;
    private String GpImId;

    /**
     * grouName is stored as GrpNm; the other four arguments go to the fields of the same name.
     */
    public ChatGroupName(String grouName,String lMsgTm,String lMsg,String lMsgFr,String GpImId){
        this.GrpNm = grouName;
        this.lMsgTm = lMsgTm;
        this.lMsg = lMsg;
        this.lMsgFr = lMsgFr;
        this.GpImId = GpImId;
    }


    public String getAcYr() {
        return AcYr;
    }

    public String getCrId() {
        return CrId;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getGpImId() {
        return GpImId;
    }

    public String getGrpNm() {
        return GrpNm;
    }

    public String getInId() {
        return InId;
    }

    public String getPrId() {
        return PrId;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSemID() {
        return SemID;
    }

    /**
     * Returns null unless set_id was called, since the constructor never sets the id.
     */
    public String get_id() {
        return _id;
    }

    public String getlMsg() {
        return lMsg;
    }

    public String getlMsgFr() {
        return lMsgFr;
    }

    public String getlMsgTm() {
        return lMsgTm;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setCrId(String crId) {
        CrId = crId;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setGpImId(String gpImId) {
        GpImId = gpImId;
    }

    public void setGrpNm(String grpNm) {
        GrpNm = grpNm;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPrId(String prId) {
        PrId = prId;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setlMsg(String lMsg) {
        this.lMsg = lMsg;
    }

    public void setlMsgFr(String lMsgFr) {
        this.lMsgFr = lMsgFr;
    }

    public void setlMsgTm(String lMsgTm) {
        this.lMsgTm = lMsgTm;
    }
}
