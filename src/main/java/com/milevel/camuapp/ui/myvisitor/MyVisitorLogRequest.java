package com.milevel.camuapp.ui.myvisitor;

/**
 * Request body for the staff member's visitor history (POST /visitors/view_history). Dates are in
 * server format (yyyy-MM-dd); stat is a meeting status code (P, C, RJ, CO, CN) and is left out
 * when not set, which means every status.
 */
public class MyVisitorLogRequest {
    private String InId;
    private String StaffId;
    private String stat;
    private String FrDt;
    private String ToDt;

    public void setFrDt(String frDt) {
        FrDt = frDt;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setToDt(String toDt) {
        ToDt = toDt;
    }
}
