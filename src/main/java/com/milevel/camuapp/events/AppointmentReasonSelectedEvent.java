/*
 * Wraps one VisitorMaster value, set once in the constructor and read back unchanged; there is no
 * setter.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.appointment.VisitorMaster;

public class AppointmentReasonSelectedEvent {

    private VisitorMaster reason;

    public AppointmentReasonSelectedEvent(VisitorMaster reason) {
        this.reason = reason;
    }

    public VisitorMaster getReason() {
        return reason;
    }
}
