/*
 * Carries one message: sender and recipient IDs with their types, subject, body, send and read
 * details, optional audio entries and a list of extra recipients. It implements Serializable, so
 * it and every object it references must be serializable for Java serialization to succeed. Most
 * fields are public; MsgType and isFromCommunication are private and can be reached only through
 * their accessors.
 */
package com.milevel.camuapp.core.models.messages;

import com.milevel.camuapp.ui.Messages.AudioModel;

import java.io.Serializable;
import java.util.List;

public class Message implements Serializable {

    public String _id;
    public String PhotoImgID;
    public String Subj;
    public String SentDt;
    public String SentTm;
    public String SentBy;
    public String InOrSent;
    public String FromId;
    public String FrmIdType;
    public String ToId;
    public String ToIdType;
    public String Body;
    public String ReadFlg;
    public String ReadDt;
    public String FrmNm;
    public String BlkProcs;
    /**
     * Unlike the other text fields this one is private, so it is read and written only through
     * getMsgType and setMsgType.
     */
    private String MsgType;

    /**
     * Each SingleMessageID entry exposes only getToId; the list is reached through the public
     * field or getMultipleToIds.
     */
    public List<SingleMessageID> MultipleToIds;

    public List<AudioModel> audio;

    /**
     * Defaults to false and is changed with setFromCommunication; it is not transient, so Java
     * serialization keeps it.
     */
    private boolean isFromCommunication;

    /**
     * Boxed Boolean, so getToday returns null when nothing was set, and unboxing that null into a
     * boolean throws a NullPointerException.
     */
    public Boolean Today;

    public List<AudioModel> getAudio() {
        return audio;
    }

    public void setAudio(List<AudioModel> audio) {
        this.audio = audio;
    }

    public String getBlkProcs() {
        return BlkProcs;
    }

    public String getBody() {
        return Body;
    }

    public String getFrmIdType() {
        return FrmIdType;
    }

    public String getFrmNm() {
        return FrmNm;
    }

    public String getFromId() {
        return FromId;
    }

    public String getInOrSent() {
        return InOrSent;
    }

    public String getMsgType() {
        return MsgType;
    }

    public List<SingleMessageID> getMultipleToIds() {
        return MultipleToIds;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getReadDt() {
        return ReadDt;
    }

    public String getReadFlg() {
        return ReadFlg;
    }

    public String getSentBy() {
        return SentBy;
    }

    public String getSentDt() {
        return SentDt;
    }

    public String getSentTm() {
        return SentTm;
    }

    public String getSubj() {
        return Subj;
    }

    public String getToId() {
        return ToId;
    }

    public String getToIdType() {
        return ToIdType;
    }

    public Boolean getToday() {
        return Today;
    }

    public String get_id() {
        return _id;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setFrmIdType(String frmIdType) {
        FrmIdType = frmIdType;
    }

    public void setFromId(String fromId) {
        FromId = fromId;
    }

    public void setInOrSent(String inOrSent) {
        InOrSent = inOrSent;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setReadDt(String readDt) {
        ReadDt = readDt;
    }

    public void setReadFlg(String readFlg) {
        ReadFlg = readFlg;
    }

    public void setSentBy(String sentBy) {
        SentBy = sentBy;
    }

    public void setSentDt(String sentDt) {
        SentDt = sentDt;
    }

    public void setSubj(String subj) {
        Subj = subj;
    }

    public void setToId(String toId) {
        ToId = toId;
    }

    public void setToIdType(String toIdType) {
        ToIdType = toIdType;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * The getter drops the extra is from the field name, and the setter takes a parameter named
     * fromCommunication.
     */
    public boolean isFromCommunication() {
        return isFromCommunication;
    }

    public void setFromCommunication(boolean fromCommunication) {
        isFromCommunication = fromCommunication;
    }
}
