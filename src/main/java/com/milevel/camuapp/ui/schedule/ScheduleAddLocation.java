/*
 * Serializable holder for one additional location of a schedule entry: an ID, a name and a batch
 * value. The schedule list adapter reads the name and batch to build its subtitle text.
 */
package com.milevel.camuapp.ui.schedule;

import java.io.Serializable;

public class ScheduleAddLocation implements Serializable {

    private String addBtch;

    private String addLocID;

    private String addLocNm;

    public String getAddBtch() {
        return addBtch;
    }

    public String getAddLocID() {
        return addLocID;
    }

    public String getAddLocNm() {
        return addLocNm;
    }

    public void setAddBtch(String addBtch) {
        this.addBtch = addBtch;
    }

    public void setAddLocID(String addLocID) {
        this.addLocID = addLocID;
    }

    public void setAddLocNm(String addLocNm) {
        this.addLocNm = addLocNm;
    }
}
