package com.milevel.camuapp.events;

/**
 * Posted when a subject is picked for the new assignment list: the subject's id and its label.
 */
public class NewAssignmentSubjectEvent {

    private String subID;
    private String subName;

    public NewAssignmentSubjectEvent(String subID, String subName) {
        this.subID = subID;
        this.subName = subName;
    }

    public String getSubID() {
        return subID;
    }

    public String getSubName() {
        return subName;
    }
}
