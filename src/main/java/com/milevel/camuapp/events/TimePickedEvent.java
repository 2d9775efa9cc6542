package com.milevel.camuapp.events;

/**
 * Posted by TimePickerDialogFragment: the picked time as shown ("h:mm AM"), the same time as
 * parsed text, and the id the picker was opened with, so receivers can tell pickers apart.
 */
public class TimePickedEvent {

    private String timeString;
    private String parsedTime;
    private String id;

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public String getParsedTime() {
        return parsedTime;
    }

    public void setParsedTime(String parsedTime) {
        this.parsedTime = parsedTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
