/*
 * Carries a list of BusAttendanceGpsUpdateQueue entries as one request; setBusGpsStatus stores the
 * given list reference itself, so later changes to that list show through.
 */
package com.milevel.camuapp.core.models;

import com.milevel.camuapp.persistence.BusAttendanceGpsUpdateQueue;

import java.util.List;

public class BusAttentanceUpdateGpsStatusRequest {
    private List<BusAttendanceGpsUpdateQueue> busGpsStatus;

    public List<BusAttendanceGpsUpdateQueue> getBusGpsStatus() {
        return busGpsStatus;
    }

    public void setBusGpsStatus(List<BusAttendanceGpsUpdateQueue> busGpsStatus) {
        this.busGpsStatus = busGpsStatus;
    }
}
