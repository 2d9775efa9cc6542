/*
 * Holds two independent date strings, filled through setters after default construction.
 */
package com.milevel.camuapp.events;

public class DatePickedEvent {

    /**
     * Both fields stay null until their setters run, and nothing keeps the two consistent.
     */
    private String dateString;
    private String parsedDate;

    public String getDateString() {
        return dateString;
    }

    public String getParsedDate() {
        return parsedDate;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setParsedDate(String parsedDate) {
        this.parsedDate = parsedDate;
    }
}
