package com.milevel.camuapp.events;

/**
 * Posted when an institute is picked in a SelectionDialog: its position in the list shown and its label.
 */
public class InstituteSelectionEvent {

    private int position;
    private String name;

    public InstituteSelectionEvent(int position, String name) {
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
