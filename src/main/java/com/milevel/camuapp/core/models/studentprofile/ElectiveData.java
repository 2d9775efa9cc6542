/*
 * Top level of an elective payload, reached as ElectiveWrapper.output.data. It carries record
 * fields as Strings plus Group, a list of ElectiveGroup, and each group holds its own
 * ElectiveSubject list. Every field is public and also has a getter and setter, so both routes
 * read and write the same state. No value is parsed or checked, and a Group that was never set
 * stays null rather than empty.
 */
package com.milevel.camuapp.core.models.studentprofile;

import java.util.List;

public class ElectiveData {

    public String __v;
    public String AcYr;
    public String CrAt;
    public String StuID;

    public String MoAt;
    public String _id;
    public String StFl;
    public String startdate;
    public String message;
    public List<ElectiveGroup> Group;

    public String getAcYr() {
        return AcYr;
    }

    public String getCrAt() {
        return CrAt;
    }

    public List<ElectiveGroup> getGroup() {
        return Group;
    }

    public String getMessage() {
        return message;
    }

    public String getMoAt() {
        return MoAt;
    }

    public String getStFl() {
        return StFl;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getStuID() {
        return StuID;
    }

    public String get__v() {
        return __v;
    }

    public String get_id() {
        return _id;
    }

    /**
     * The setter parameters are lower camel case while the fields start with a capital letter, so
     * the fields are assigned without this; the names differ only in case.
     */
    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public void setGroup(List<ElectiveGroup> group) {
        Group = group;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoAt(String moAt) {
        MoAt = moAt;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
