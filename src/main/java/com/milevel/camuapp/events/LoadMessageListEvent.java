/*
 * Holds one group id string, set by the constructor and replaceable through the setter.
 */
package com.milevel.camuapp.events;

public class LoadMessageListEvent {

    private String GrpID;

    public LoadMessageListEvent(String grpId) {
        GrpID = grpId;
    }

    public String getGrpID() {
        return GrpID;
    }

    public void setGrpID(String grpId) {
        GrpID = grpId;
    }
}
