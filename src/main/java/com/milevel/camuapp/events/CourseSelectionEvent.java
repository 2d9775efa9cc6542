package com.milevel.camuapp.events;

/**
 * Posted when a course is picked in a SelectionDialog: its position in the list shown and its label.
 */
public class CourseSelectionEvent {

    private int position;
    private String name;

    public CourseSelectionEvent(int position, String name) {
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
