/*
 * Represents one chat message: group and sender ids, sender fields, timestamps, the Msg text, a
 * date string and an optional Attach. Every field is public, so code can read or write it directly
 * or through the accessors, and the two ways always see the same value. All fields start null.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class GroupChatsData {

    /**
     * Each name declared on this line is a separate public String field.
     */
    public String GrpID, SndID, SntBy, SntTm, CrAt, CrBy;
    /**
     * date is the only lower-case field name here, and its accessors are getDate and setDate.
     */
    public String _id, SndTyp, Msg, SntImId,date;
    /**
     * Holds a nested Attach object, null until setAttch or a direct assignment fills it.
     */
    public Attach Attch;

    public Attach getAttch() {
        return Attch;
    }

    public String getDate() {
        return date;
    }

    public String getCrAt() {
        return CrAt;
    }

    public String getCrBy() {
        return CrBy;
    }

    public String getGrpID() {
        return GrpID;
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

    public void setGrpID(String grpID) {
        GrpID = grpID;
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
