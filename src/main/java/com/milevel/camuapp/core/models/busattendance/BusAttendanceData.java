/*
 * Groups one attendance record's ID with its boarding points, its passenger list and a count named
 * for status changes. The boarding points use BoardingPoints from the route package, not the
 * BrdPnt class in this package.
 */
package com.milevel.camuapp.core.models.busattendance;

import com.milevel.camuapp.core.models.route.BoardingPoints;

import java.util.List;

public class BusAttendanceData {

    private String attID;
    private List<BoardingPoints> BrdPnts;
    private List<Passenger> passengers;
    /**
     * Starts at 0, and only setStsChngdCount changes it.
     */
    private int stsChngdCount;

    public String getAttID() {
        return attID;
    }

    public List<BoardingPoints> getBrdPnts() {
        return BrdPnts;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    public int getStsChngdCount() {
        return stsChngdCount;
    }

    public void setAttID(String attID) {
        this.attID = attID;
    }

    public void setBrdPnts(List<BoardingPoints> brdPnts) {
        BrdPnts = brdPnts;
    }

    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    public void setStsChngdCount(int stsChngdCount) {
        this.stsChngdCount = stsChngdCount;
    }
}
