/*
 * Outermost events holder, reached as output, then data, then the staff, student and
 * HolidEventList lists.
 */
package com.milevel.camuapp.core.models.events;

public class EventsBirthdayWrapper {
    public EventsBirthdayOutput output;

    public EventsBirthdayOutput getOutput() {
        return output;
    }

    public void setOutPut(EventsBirthdayOutput output) {
        this.output = output;
    }
}
