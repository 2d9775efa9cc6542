/*
 * Serializable state of one chat group as shown by GroupChatListAdapter. It holds the group's ids,
 * its name, last-message time, text and sender, an image id, an unread count and a left flag. The
 * three constructors fill different subsets of fields; any field a constructor skips stays null, 0
 * or false until its setter runs. The adapter reads the name for display and for search, the
 * last-message fields for the preview, and unRead for the badge.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

import java.io.Serializable;

public class GroupDetail implements Serializable {

    /**
     * Starts false and changes only through setLeft.
     */
    private boolean left = false;
    private String _id;
    private String InId;
    private String AcYr;
    /**
     * No constructor sets SubjID; only setSubjID fills it.
     */
    private String SubjID;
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
     * No constructor sets DelAt; only setDelAt fills it.
     */
    private String DelAt;
    /**
     * Defaults to 0, which hides the unread badge in the list adapter.
     */
    private int unRead;

    /**
     * Fills only the display fields, so the ids stay null and unRead stays 0.
     */
    public GroupDetail(String grouName, String lMsgTm, String lMsg, String lMsgFr, String GpImId) {
        this.GrpNm = grouName;
        this.lMsgTm = lMsgTm;
        this.lMsg = lMsg;
        this.lMsgFr = lMsgFr;
        this.GpImId = GpImId;
    }

    /**
     * The argument order differs from the field order: InId comes after PrId here. Because all
     * these arguments are Strings, swapping two of them still compiles, so callers must match
     * positions exactly.
     */
    public GroupDetail(String _id, String AcYr, String SecID, String SemID, String DeptID, String CrId, String PrId, String InId, String GrpNm, String lMsgTm, String lMsg, String lMsgFr, String GpImId, int unRead) {
        this._id = _id;
        this.AcYr = AcYr;
        this.SecID = SecID;
        this.SemID = SemID;
        this.DeptID = DeptID;
        this.CrId = CrId;
        this.PrId = PrId;
        this.InId = InId;
        this.GrpNm = GrpNm;
        this.lMsgTm = lMsgTm;
        this.lMsg = lMsg;
        this.lMsgFr = lMsgFr;
        this.GpImId = GpImId;
        this.unRead = unRead;
    }


    /**
     * Sets the id, InId, name and image id; all last-message fields stay null, so the list adapter
     * hides the preview for such a group.
     */
    public GroupDetail(String _id,String InId, String GrpNm, String GpImId) {
        this._id = _id;
        this.InId = InId;
        this.GrpNm = GrpNm;
        this.GpImId = GpImId;
    }

    public String getAcYr() {
        return AcYr;
    }

    public String getCrId() {
        return CrId;
    }

    public String getDelAt() {
        return DelAt;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getGpImId() {
        return GpImId;
    }

    /**
     * The list adapter calls this both to draw the row and to match upper-cased search text.
     */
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

    public String getSubjID() {
        return SubjID;
    }

    /**
     * A value above 0 makes the list adapter show the badge with this number.
     */
    public int getUnRead() {
        return unRead;
    }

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

    public boolean isLeft() {
        return left;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setCrId(String crId) {
        CrId = crId;
    }

    public void setDelAt(String delAt) {
        DelAt = delAt;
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

    public void setLeft(boolean left) {
        this.left = left;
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

    public void setSubjID(String subjID) {
        SubjID = subjID;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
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
