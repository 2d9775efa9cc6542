/*
 * Describes a message to parents: sender, body, subject, ToID recipients, reply, forward and
 * boarding flags, and institution and sender IDs. Some fields start with fixed values, and each
 * setter can replace them.
 */
package com.milevel.camuapp.core.models.busattendance;

import com.milevel.camuapp.core.models.messages.ToID;

import java.util.List;

public class ParentMsgData {

   private String SentBy;
   private String Body;
   private String FromId;
   private String FrmIdType;
   /**
    * Holds the ToID recipients; the setter keeps the caller's list itself, so later edits to that
    * list show here.
    */
   private List<ToID> SelectedNames;
   private String InId;
   private String Subj;
   /**
    * Reply, Forward and Boarding all default to false.
    */
   private boolean Reply;
   private boolean Forward;
   private boolean Boarding;
   /**
    * Starts as ParentId, so the recipient type needs no setter call unless another type is wanted.
    */
   private String ToIdType = "ParentId";
   /**
    * Starts as an empty string rather than null, so getPrID returns a non-null value until setPrID
    * is passed null.
    */
   private String PrID = "";
   private String InstID;
    /**
     * Defaults to C; setMsgType can overwrite it, including with null.
     */
    private String MsgType = "C";

    public String getSentBy() {
        return SentBy;
    }

    public String getBody() {
        return Body;
    }

    public String getFromId() {
        return FromId;
    }

    public String getFrmIdType() {
        return FrmIdType;
    }

    public List<ToID> getSelectedNames() {
        return SelectedNames;
    }

    public String getInId() {
        return InId;
    }

    public String getSubj() {
        return Subj;
    }

    public boolean isReply() {
        return Reply;
    }

    public boolean isForward() {
        return Forward;
    }

    public boolean isBoarding() {
        return Boarding;
    }

    public String getToIdType() {
        return ToIdType;
    }

    public String getPrID() {
        return PrID;
    }

    public String getInstID() {
        return InstID;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setSentBy(String sentBy) {
        SentBy = sentBy;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setFromId(String fromId) {
        FromId = fromId;
    }

    public void setFrmIdType(String frmIdType) {
        FrmIdType = frmIdType;
    }

    public void setSelectedNames(List<ToID> selectedNames) {
        SelectedNames = selectedNames;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setSubj(String subj) {
        Subj = subj;
    }

    public void setReply(boolean reply) {
        Reply = reply;
    }

    public void setForward(boolean forward) {
        Forward = forward;
    }

    public void setBoarding(boolean boarding) {
        Boarding = boarding;
    }

    public void setToIdType(String toIdType) {
        ToIdType = toIdType;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setInstID(String instID) {
        InstID = instID;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }
}
