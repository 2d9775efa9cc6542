/*
 * Carries the ids for a profile lookup, namely student, staff, group and InId, plus a type string,
 * as private fields with plain getters and setters. It implements Serializable, so an instance can
 * be written out with Java serialization.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

import java.io.Serializable;

public class ProfileInfoRequest implements Serializable {

    private String StudID;
    private String StaffID;

    public String getGrpId() {
        return GrpId;
    }

    private String GrpId;
    private String InId;
    private String type;

    public String getInId() {
        return InId;
    }

    public String getStudID() {
        return StudID;
    }

    public String getStaffID() {
        return StaffID;
    }

    public String getType() {
        return type;
    }

    public void setGrpId(String grpId) {
        GrpId = grpId;
    }

    /**
     * The parameter has the same name as the field, so this.InId is needed here; a bare InId =
     * InId would assign the parameter to itself and leave the field unchanged.
     */
    public void setInId(String InId) {
        this.InId = InId;
    }

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    public void setStudID(String studID) {
        StudID = studID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
