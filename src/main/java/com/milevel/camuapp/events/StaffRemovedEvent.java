package com.milevel.camuapp.events;

/**
 * Posted when a staff member is taken off the message recipients; staffID is the staff's _id.
 */
public class StaffRemovedEvent {

    private String staffID;

    public String getStaffID() {
        return staffID;
    }

    public void setStaffID(String staffID) {
        this.staffID = staffID;
    }
}
