package com.milevel.camuapp.core.models.assignment;

import java.util.List;

/**
 * Body of the assignment status update: the class assignment (_id, its homework hmipId, the
 * NotifSent flag it was listed with) and its students with verified flag, rating and remark.
 */
public class AssignmentStatusPostQuery {
    public String _id;
    public String hmipId;
    public String NotifSent;
    public List<StudentModel> Students;

    public String get_id() {
        return _id;
    }

    public String getHmipId() {
        return hmipId;
    }

    public String getNotifSent() {
        return NotifSent;
    }

    public List<StudentModel> getStudents() {
        return Students;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setHmipId(String hmipId) {
        this.hmipId = hmipId;
    }

    public void setNotifSent(String notifSent) {
        NotifSent = notifSent;
    }

    public void setStudents(List<StudentModel> students) {
        Students = students;
    }
}
