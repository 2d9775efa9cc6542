/*
 * Room entity for one queued bus attendance update; Room maps each public field to a column of the
 * same name, and the DAO reads and writes those fields directly.
 */
package com.milevel.camuapp.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BusAttendanceUpdateQueue {

    /**
     * With autoGenerate, 0 means not yet stored; the insert binds 0 as NULL so the database
     * assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String RtID;
    public String attID;
    public String InId;
    public String PssngrID;

    public String FrDate;
    public String pTime;
    public String dTime;
    public String sts;
    /**
     * Queue state: 'N' rows are returned as pending and 'Y' rows are deleted by
     * clearCompletedQueues, so callers must pass 'N' for a new row to be picked up.
     */
    public String sentToServer;
    public String FromId;
    public String SentBy;

    /**
     * Left empty for Room, which builds entities from query rows and then fills the fields.
     */
    public BusAttendanceUpdateQueue() {
    }

    /**
     * Argument order differs from field order: FrDate comes after sts, not after PssngrID, so
     * positional calls must follow this list. id is not set and stays 0, so each new object
     * inserts as a new row.
     */
    public BusAttendanceUpdateQueue(String RtID

                                    , String attID,
                                    String InId, String PssngrID,
                                    String pTime,
                                    String dTime
            , String sts
            , String FrDate
            , String sentToServer
            , String FromId
            , String SentBy) {


        this.RtID = RtID;
        this.attID = attID;
        this.InId = InId;
        this.PssngrID = PssngrID;

        this.FrDate = FrDate;
        this.pTime = pTime;
        this.dTime = dTime;
        this.sts = sts;
        this.sentToServer = sentToServer;
        this.FromId = FromId;
        this.SentBy = SentBy;
    }

    public String getAttID() {
        return attID;
    }

    public String getFrDate() {
        return FrDate;
    }

    public String getFromId() {
        return FromId;
    }

    public String getInId() {
        return InId;
    }

    public String getPssngrID() {
        return PssngrID;
    }

    public String getRtID() {
        return RtID;
    }

    public String getSentBy() {
        return SentBy;
    }

    public String getSentToServer() {
        return sentToServer;
    }

    public String getSts() {
        return sts;
    }

    public String getdTime() {
        return dTime;
    }

    public String getpTime() {
        return pTime;
    }

    public void setAttID(String attID) {
        this.attID = attID;
    }

    public void setFrDate(String frDate) {
        FrDate = frDate;
    }

    public void setFromId(String fromId) {
        FromId = fromId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPssngrID(String pssngrID) {
        PssngrID = pssngrID;
    }

    public void setRtID(String RtID) {
        this.RtID = RtID;
    }

    public void setSentBy(String sentBy) {
        SentBy = sentBy;
    }

    public void setSentToServer(String sentToServer) {
        this.sentToServer = sentToServer;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public void setdTime(String dTime) {
        this.dTime = dTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }
}
