/*
 * Builds a bulk payment request through setters only; there are no getters, so its private values
 * can be read only by reflection-based code.
 */
package com.milevel.camuapp.core.models;

import java.util.List;

public class BulkPayRequest {
    private String _id;
    private List<String> SchdlIDs;
    private String PendingAmt;
    /**
     * Each new instance starts with "BulkPayMob", and setT overrides it, null included.
     */
    private String T = "BulkPayMob";
    private String InId;
    private String UserID;

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPendingAmt(String pendingAmt) {
        PendingAmt = pendingAmt;
    }

    public void setSchdlIDs(List<String> schdlIDs) {
        SchdlIDs = schdlIDs;
    }

    public void setT(String t) {
        T = t;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
