/*
 * Holds one task record as plain string fields, each with a public getter and setter. Nothing here
 * parses, checks or converts a value, so AssignedDt and TargetDt stay in whatever text form they
 * were set with.
 */
package com.milevel.camuapp.core.models.task;

public class TaskData {
    /**
     * All fields are public as well as reachable through accessors, so code may read or write them
     * directly and bypass the setters. None has a default, so any field that was never set reads
     * null.
     */
    public String Status, StNm, _id, Title, Description, AssignedBy, AssignedDt, TargetDt, Name;

    public String getAssignedBy() {
        return AssignedBy;
    }

    public String getAssignedDt() {
        return AssignedDt;
    }

    public String getDescription() {
        return Description;
    }

    public String getName() {
        return Name;
    }

    public String getStatus() {
        return Status;
    }

    public String getStNm() {
        return StNm;
    }

    public String get_id() {
        return _id;
    }

    public String getTargetDt() {
        return TargetDt;
    }

    public String getTitle() {
        return Title;
    }

    public void setAssignedBy(String assignedBy) {
        AssignedBy = assignedBy;
    }

    public void setAssignedDt(String assignedDt) {
        AssignedDt = assignedDt;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setStNm(String stNm) {
        StNm = stNm;
    }

    public void setTargetDt(String targetDt) {
        TargetDt = targetDt;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
