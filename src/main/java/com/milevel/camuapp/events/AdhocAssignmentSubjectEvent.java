package com.milevel.camuapp.events;

/**
 * Posted when a subject is picked for an ad-hoc assignment: the subject's id and its label.
 */
public class AdhocAssignmentSubjectEvent {

    private String subID;
    private String subName;

    public AdhocAssignmentSubjectEvent(String subID, String subName) {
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
