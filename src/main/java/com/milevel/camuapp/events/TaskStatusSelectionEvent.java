package com.milevel.camuapp.events;

/**
 * Posted when a new status is picked on a task row: the row's position, the task's status before
 * and the status picked ("1" accepted, "2" completed, "3" declined).
 */
public class TaskStatusSelectionEvent {

    private int selected;
    private int position;
    private String previousStatus;
    private String newStatus;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(String previousStatus) {
        this.previousStatus = previousStatus;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
    }
}
