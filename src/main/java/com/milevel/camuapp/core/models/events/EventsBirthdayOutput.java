/*
 * Middle layer between EventsBirthdayWrapper and the EventsBirthdayData holding the three lists.
 */
package com.milevel.camuapp.core.models.events;

public class EventsBirthdayOutput {
    public EventsBirthdayData data;

    public EventsBirthdayData getData() {
        return data;
    }

    public void setData(EventsBirthdayData data) {
        this.data = data;
    }
}
