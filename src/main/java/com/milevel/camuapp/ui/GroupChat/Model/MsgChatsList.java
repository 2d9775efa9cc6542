/*
 * Holds one chat message record: who created and sent it, when it was sent, its text, send type,
 * an attachment and a date string. The fields are public, so callers can read or write them
 * directly as well as through the getters and setters. Those methods only assign and return, with
 * no checks, so unset fields stay null.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

import com.milevel.camuapp.persistence.Attach;

public class MsgChatsList {
    public String _id;
    public String CrBy;
    public String CrAt;
    public String SndID;
    public String SntBy ;
    public String SntImId;
    public String SntTm  ;
    public String Msg;
    /**
     * Attch is an Attach object from the persistence package rather than a string, and getAttch
     * returns that same reference, so changes made through it show in this record.
     */
    public Attach Attch;
    public String SndTyp;
    public String date;

    public Attach getAttch() {
        return Attch;
    }

    public String getCrAt() {
        return CrAt;
    }

    public String getCrBy() {
        return CrBy;
    }

    public String getDate() {
        return date;
    }

    public String getMsg() {
        return Msg;
    }

    public String getSndID() {
        return SndID;
    }

    public String getSndTyp() {
        return SndTyp;
    }

    public String getSntBy() {
        return SntBy;
    }

    public String getSntImId() {
        return SntImId;
    }

    public String getSntTm() {
        return SntTm;
    }

    public String get_id() {
        return _id;
    }

    public void setAttch(Attach attch) {
        Attch = attch;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public void setCrBy(String crBy) {
        CrBy = crBy;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setSndID(String sndID) {
        SndID = sndID;
    }
    public void setSndTyp(String sndTyp) {
        SndTyp = sndTyp;
    }

    public void setSntBy(String sntBy) {
        SntBy = sntBy;
    }

    public void setSntImId(String sntImId) {
        SntImId = sntImId;
    }

    public void setSntTm(String sntTm) {
        SntTm = sntTm;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
