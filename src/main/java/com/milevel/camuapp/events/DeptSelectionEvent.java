package com.milevel.camuapp.events;

/**
 * Posted when a department is picked in a SelectionDialog: its position in the list shown and its label.
 */
public class DeptSelectionEvent {

    private int position;
    private String name;

    public DeptSelectionEvent(int position, String name) {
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
