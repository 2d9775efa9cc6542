/*
 * Leaf of the elective payload, one entry of ElectiveGroup.Subjects, holding four public String
 * fields. getSubDesc reads SubDesc, but SubDesc is written only by assigning the public field,
 * because the setters cover only SubNa, SubjId and _id.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class ElectiveSubject {
    public String SubNa;
    public String SubjId;
    public String SubDesc;
    public String _id;

    public String getSubDesc() {
        return SubDesc;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getSubjId() {
        return SubjId;
    }

    public String get_id() {
        return _id;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
