package com.milevel.camuapp.events;

/**
 * Posted when a subject is picked for the assignment list: the subject's id and its label.
 */
public class AssignmentSubjectEvent {

    private String subID;
    private String subName;

    public AssignmentSubjectEvent(String subID, String subName) {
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
