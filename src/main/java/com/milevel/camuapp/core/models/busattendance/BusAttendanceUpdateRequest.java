/*
 * Carries a list of BusAttendanceUpdateQueue entries from the persistence package as
 * passengerList. The setter stores the list as given and the getter returns it, with no copy or
 * check.
 */
package com.milevel.camuapp.core.models.busattendance;

import com.milevel.camuapp.persistence.BusAttendanceUpdateQueue;

import java.util.List;

public class BusAttendanceUpdateRequest {
    private List<BusAttendanceUpdateQueue> passengerList;

    public List<BusAttendanceUpdateQueue> getPassengerList() {
        return passengerList;
    }

    public void setPassengerList(List<BusAttendanceUpdateQueue> passengerList) {
        this.passengerList = passengerList;
    }
}
