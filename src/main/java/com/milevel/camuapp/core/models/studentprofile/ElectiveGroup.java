/*
 * One elective group inside ElectiveData.Group, pairing GroupNm, GroupId and _id with its Subjects
 * list of ElectiveSubject. The public fields and the accessors share the same state. setSubjects
 * keeps the list reference as passed, and a null list stays null.
 */
package com.milevel.camuapp.core.models.studentprofile;

import java.util.List;

public class ElectiveGroup {

    public String GroupNm;
    public String _id;
    public String GroupId;
    public List<ElectiveSubject> Subjects;

    public String getGroupId() {
        return GroupId;
    }

    public String getGroupNm() {
        return GroupNm;
    }

    public List<ElectiveSubject> getSubjects() {
        return Subjects;
    }

    public String get_id() {
        return _id;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public void setGroupNm(String groupNm) {
        GroupNm = groupNm;
    }

    public void setSubjects(List<ElectiveSubject> subjects) {
        Subjects = subjects;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
