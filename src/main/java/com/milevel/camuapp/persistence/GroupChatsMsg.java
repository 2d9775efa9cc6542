package com.milevel.camuapp.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class GroupChatsMsg {
    /**
     * Left at 0, id makes the insert in GroupChatMessageDao_Impl assign a new row id. Any other
     * value replaces the row with that id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String date;
    public String _id;
    public String Msg;
    public String CrBy;
    public String SndTyp;
    public String CrAt;
    public String SntBy;
    public String SntImId;
    public String SntTm;
    public String SndID;
    public String GrpID;
    /**
     * Stored as text: GroupChatMessageDao_Impl converts it through Converters in both directions.
     */
    public Attach Attch;
    /**
     * Defaults to "Y", so a message appears in getPendingQueues only if it is set to "N"
     * explicitly, either through a setter or the constructors that take this value.
     */
    public String SentToServer = "Y";
    public String localPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getCrBy() {
        return CrBy;
    }

    public void setCrBy(String crBy) {
        CrBy = crBy;
    }

    public String getSndTyp() {
        return SndTyp;
    }

    public void setSndTyp(String sndTyp) {
        SndTyp = sndTyp;
    }

    public String getCrAt() {
        return CrAt;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public String getSntBy() {
        return SntBy;
    }

    public void setSntBy(String sntBy) {
        SntBy = sntBy;
    }

    public String getSntImId() {
        return SntImId;
    }

    public void setSntImId(String sntImId) {
        SntImId = sntImId;
    }

    public String getSntTm() {
        return SntTm;
    }

    public void setSntTm(String sntTm) {
        SntTm = sntTm;
    }

    public String getSndID() {
        return SndID;
    }

    public void setSndID(String sndID) {
        SndID = sndID;
    }

    public String getGrpID() {
        return GrpID;
    }

    public void setGrpID(String grpID) {
        GrpID = grpID;
    }

    public Attach getAttch() {
        return Attch;
    }

    public void setAttch(Attach attch) {
        Attch = attch;
    }

    public String getSentToServer() {
        return SentToServer;
    }

    public void setSentToServer(String sentToServer) {
        SentToServer = sentToServer;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Sets every column except id, which stays 0, so inserting this object creates a new row.
     */
    public GroupChatsMsg(String date, String _id, String msg, String crBy, String sndTyp, String crAt, String sntBy, String sntImId, String sntTm, String SndID, String grpID, Attach attch, String SentToServer, String LocalPath) {
        this.date = date;
        this._id = _id;
        this.Msg = msg;
        this.CrBy = crBy;
        this.SndTyp = sndTyp;
        this.CrAt = crAt;
        this.SntBy = sntBy;
        this.SntImId = sntImId;
        this.SntTm = sntTm;
        this.SndID = SndID;
        this.GrpID = grpID;
        this.Attch = attch;
        this.SentToServer = SentToServer;
        this.localPath = LocalPath;
    }

    /**
     * Same as the full constructor, but localPath stays null.
     */
    public GroupChatsMsg(String date, String _id, String msg, String crBy, String sndTyp, String crAt, String sntBy, String sntImId, String sntTm, String SndID, String grpID, Attach attch, String SentToServer) {
        this.date = date;
        this._id = _id;
        this.Msg = msg;
        this.CrBy = crBy;
        this.SndTyp = sndTyp;
        this.CrAt = crAt;
        this.SntBy = sntBy;
        this.SntImId = sntImId;
        this.SntTm = sntTm;
        this.SndID = SndID;
        this.GrpID = grpID;
        this.Attch = attch;
        this.SentToServer = SentToServer;
    }

    /**
     * SentToServer keeps its default "Y" and localPath stays null, so a message built this way is
     * never pending.
     */
    public GroupChatsMsg(String date, String _id, String msg, String crBy, String sndTyp, String crAt, String sntBy, String sntImId, String sntTm, String SndID, String grpID, Attach attch) {
        this.date = date;
        this._id = _id;
        this.Msg = msg;
        this.CrBy = crBy;
        this.SndTyp = sndTyp;
        this.CrAt = crAt;
        this.SntBy = sntBy;
        this.SntImId = sntImId;
        this.SntTm = sntTm;
        this.SndID = SndID;
        this.GrpID = grpID;
        this.Attch = attch;
    }

    /**
     * Used by GroupChatMessageDao_Impl when reading rows. It starts with id 0 and SentToServer "Y"
     * until the row values overwrite them.
     */
    public GroupChatsMsg() {
    }
}
