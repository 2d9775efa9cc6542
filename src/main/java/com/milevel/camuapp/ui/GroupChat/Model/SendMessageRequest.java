/*
 * Carries the fields of a chat message to send: group, sender, send type, text, creation and
 * modification stamps, attachment type, name, URL and duration, and a message id. Every field is a
 * public string, so callers can set it directly or through its setter. The getters and setters
 * only read and assign, with no checks, and unset fields stay null.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class SendMessageRequest {

public String InId;
public String SndTyp;
public String SndBy;
public String GrpID;

public String getInId() {
    return InId;
}

public String getSndTyp() {
    return SndTyp;
}

public String getSndBy() {
    return SndBy;
}

public String getGrpID() {
    return GrpID;
}

public String getSntID() {
    return SntID;
}

public String getSntTm() {
    return SntTm;
}

public String getMsg() {
    return Msg;
}

public String getCrAt() {
    return CrAt;
}

public String getCrBy() {
    return CrBy;
}

public String getMoAt() {
    return MoAt;
}

public String getMdBy() {
    return MdBy;
}

public String getAttTyp() {
    return AttTyp;
}

public String getAttNm() {
    return AttNm;
}

public String getAttUrl() {
    return AttUrl;
}

public String getParLgn() {
    return ParLgn;
}

public String getAttDur() {
    return AttDur;
}

public String getMsgID() {
    return MsgID;
}

/**
 * SntID and SntTm sit between the getters and setters, and the remaining fields come after the
 * setters; this order has no effect on how the accessors resolve them.
 */
public String SntID;
public String SntTm;

public void setInId(String inId) {
    InId = inId;
}

public void setSndTyp(String sndTyp) {
    SndTyp = sndTyp;
}

public void setSndBy(String sndBy) {
    SndBy = sndBy;
}

public void setGrpID(String grpID) {
    GrpID = grpID;
}

public void setSntID(String sntID) {
    SntID = sntID;
}

public void setSntTm(String sntTm) {
    SntTm = sntTm;
}

public void setMsg(String msg) {
    Msg = msg;
}

public void setCrAt(String crAt) {
    CrAt = crAt;
}

public void setCrBy(String crBy) {
    CrBy = crBy;
}

public void setMoAt(String moAt) {
    MoAt = moAt;
}

public void setMdBy(String mdBy) {
    MdBy = mdBy;
}

public void setAttTyp(String attTyp) {
    AttTyp = attTyp;
}

public void setAttNm(String attNm) {
    AttNm = attNm;
}

public void setAttUrl(String attUrl) {
    AttUrl = attUrl;
}

public void setParLgn(String parLgn) {
    ParLgn = parLgn;
}

public void setAttDur(String attDur) {
    AttDur = attDur;
}

public void setMsgID(String msgID) {
    MsgID = msgID;
}

public String Msg;
public String CrAt;
public String CrBy;
/**
 * MoAt and MdBy sit beside CrAt and CrBy but are filled only through their own setters; nothing
 * here copies the creation values into them.
 */
public String MoAt  ;
public String MdBy;
public String AttTyp ;
public String AttNm;
public String AttUrl ;
public String ParLgn;
public String AttDur ;
public String MsgID;
}
