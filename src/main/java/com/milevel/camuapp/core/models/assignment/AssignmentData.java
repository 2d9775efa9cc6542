/*
 * Pairs two lists, assignment records and subjects, with a getter and setter for each list.
 */
package com.milevel.camuapp.core.models.assignment;

import java.util.List;

public class AssignmentData {
    /**
     * Both fields start null until set, and the getters return the stored list itself, so any
     * change to it is seen by every holder.
     */
    private List<AssignmentModel> Assignment;
    private List<AssignmentSubjects> Subjects;

    public List<AssignmentModel> getAssignment() {
        return Assignment;
    }

    public List<AssignmentSubjects> getSubjects() {
        return Subjects;
    }

    public void setAssignment(List<AssignmentModel> assignment) {
        Assignment = assignment;
    }

    public void setSubjects(List<AssignmentSubjects> subjects) {
        Subjects = subjects;
    }
}
