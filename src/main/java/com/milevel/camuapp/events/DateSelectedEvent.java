/*
 * Wraps a Calendar reference; the object itself is kept, so later changes to it are seen by
 * readers.
 */
package com.milevel.camuapp.events;

import java.util.Calendar;

public class DateSelectedEvent {

    public Calendar calendar;

    public DateSelectedEvent(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
