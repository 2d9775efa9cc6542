/*
 * One row of a queue of GPS points: each instance pairs a latitude and longitude with identifiers,
 * a time text and a sentToServer flag, and the DAO inserts rows, reads those flagged 'N', marks
 * them 'Y' by id and deletes the 'Y' rows.
 */
package com.milevel.camuapp.persistence;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BusAttendanceGpsUpdateQueue {

    /**
     * A value of 0, which both constructors leave, lets the database assign the next AUTOINCREMENT
     * id; since the DAO insert returns void, the object passed in keeps 0.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String InId;
    public String RtID;
    public String RtTyp;
    public String CrBy;
    public String FrDate;
    public String time;
    /**
     * Boxed Double, so lat and lng may be null and map to nullable REAL columns.
     */
    public Double lat;
    public Double lng;
    /**
     * Compared by the DAO against the exact strings 'N' (pending) and 'Y' (sent); any other value,
     * including null, is neither fetched as pending nor cleared.
     */
    public String sentToServer;
    public String location;

    /**
     * Takes every column except id, which stays 0 so the row gets a generated key.
     */
    public BusAttendanceGpsUpdateQueue(String inId, String rtid, String rtTyp, String crBy, String frDate, String time, Double lat, Double lng, String sentToServer, String location) {
        InId = inId;
        RtID = rtid;
        RtTyp = rtTyp;
        CrBy = crBy;
        FrDate = frDate;
        this.time = time;
        this.lat = lat;
        this.lng = lng;
        this.sentToServer = sentToServer;
        this.location = location;
    }

    public String getCrBy() {
        return CrBy;
    }

    public String getFrDate() {
        return FrDate;
    }

    public String getInId() {
        return InId;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public String getRtID() {
        return RtID;
    }

    public String getRtTyp() {
        return RtTyp;
    }

    public String getSentToServer() {
        return sentToServer;
    }

    public String getTime() {
        return time;
    }

    public void setCrBy(String crBy) {
        CrBy = crBy;
    }

    public void setFrDate(String frDate) {
        FrDate = frDate;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRtID(String rtid) {
        RtID = rtid;
    }

    public void setRtTyp(String rtTyp) {
        RtTyp = rtTyp;
    }

    public void setSentToServer(String sentToServer) {
        this.sentToServer = sentToServer;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public BusAttendanceGpsUpdateQueue() {
    }
}
