package com.milevel.camuapp.events;

/**
 * Posted when an attendance type is picked in a SelectionDialog: its position in the list shown and its label.
 */
public class AttTypeSelectionEvent {

    private int position;
    private String name;

    public AttTypeSelectionEvent(int position, String name) {
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
