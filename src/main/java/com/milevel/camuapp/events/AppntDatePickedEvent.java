/*
 * Pairs a chosen date string with an int position; both are set by the constructor and can be
 * replaced later through setters.
 */
package com.milevel.camuapp.events;

public class AppntDatePickedEvent {

    /**
     * Kept as given, with no parsing or format check.
     */
    private String dateChosen;
    private int position;

    public AppntDatePickedEvent(String dateChosen, int position){

        this.dateChosen = dateChosen;
        this.position = position;
    }

    public String getDateChosen() {
        return dateChosen;
    }

    public int getPosition() {
        return position;
    }

    public void setDateChosen(String dateChosen) {
        this.dateChosen = dateChosen;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
