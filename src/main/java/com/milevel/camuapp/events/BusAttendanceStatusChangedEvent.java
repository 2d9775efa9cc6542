/*
 * Three private strings set in the constructor and exposed only through getters.
 */
package com.milevel.camuapp.events;

public class BusAttendanceStatusChangedEvent {

    private String StudId, attID, Status;

    public BusAttendanceStatusChangedEvent(String studId, String attID, String status) {
        // No this. is needed here: the names differ in case, so parameter studId does not shadow
        // field StudId.
        StudId = studId;
        this.attID = attID;
        Status = status;
    }

    public String getAttID() {
        return attID;
    }

    public String getStatus() {
        return Status;
    }

    public String getStudId() {
        return StudId;
    }
}
