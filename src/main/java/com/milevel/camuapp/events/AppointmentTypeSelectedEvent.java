/*
 * Wraps a single CCode value fixed at construction, with a getter and no setter.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.CCode;

public class AppointmentTypeSelectedEvent {

    private CCode type;

    public AppointmentTypeSelectedEvent(CCode type) {
        this.type = type;
    }

    public CCode getType() {
        return type;
    }
}
