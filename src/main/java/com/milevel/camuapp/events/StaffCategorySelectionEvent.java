package com.milevel.camuapp.events;

/**
 * Posted when a staff category is picked in a SelectionDialog: its position in the list shown and its label.
 */
public class StaffCategorySelectionEvent {

    private int position;
    private String name;

    public StaffCategorySelectionEvent(int position, String name) {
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
