/*
 * Holds an outgoing message: body, subject, type, box, sender ID and type, SentBy, recipient ID
 * type, an InId and a list of ToID recipients. The public fields and the accessors read and write
 * the same values.
 */
package com.milevel.camuapp.core.models.messages;

import java.util.List;

public class MessageSendData {
    public String Body;
    public String Box;
    public String FrmIdType;
    public String FromId;
    public String MsgType;
    public String SentBy;
    public String Subj;
    /**
     * Each ToID wraps one recipient ID; the list is stored by reference, so the caller's later
     * changes to it stay visible here.
     */
    public List<ToID> SelectedNames;
    public String ToIdType;

    /**
     * Read through the public field directly; setInId writes it.
     */
    public String InId;

    public String getBody() {
        return Body;
    }

    public String getBox() {
        return Box;
    }

    public String getFrmIdType() {
        return FrmIdType;
    }

    public String getFromId() {
        return FromId;
    }

    public String getMsgType() {
        return MsgType;
    }

    public List<ToID> getSelectedNames() {
        return SelectedNames;
    }

    public String getSentBy() {
        return SentBy;
    }

    public String getSubj() {
        return Subj;
    }

    public String getToIdType() {
        return ToIdType;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setBox(String box) {
        Box = box;
    }

    public void setFrmIdType(String frmIdType) {
        FrmIdType = frmIdType;
    }

    public void setFromId(String fromId) {
        FromId = fromId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public void setSelectedNames(List<ToID> selectedNames) {
        SelectedNames = selectedNames;
    }

    public void setSentBy(String sentBy) {
        SentBy = sentBy;
    }

    public void setSubj(String subj) {
        Subj = subj;
    }

    public void setToIdType(String toIdType) {
        ToIdType = toIdType;
    }

}
