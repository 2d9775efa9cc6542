/*
 * Holds one staff member's attendance entry as nine public String fields with getters.
 * StaffRecordDetails groups these entries into its present, absent and late lists. Values stay as
 * text, so times such as inTime and lateTime are never parsed here, and any field may be null.
 */
package com.milevel.camuapp.core.models.staffAttendance;

public class StafAttDetails {
    public String stafNm;
    public String desi;
    public String lateTime;
    public String LvTy;
    public String inTime;
    public String stfId;
    public String empCat;
    public String DePID;
    public String photoImgID;

    public String getDePID() {
        return DePID;
    }

    public String getDesi() {
        return desi;
    }

    public String getEmpCat() {
        return empCat;
    }

    public String getInTime() {
        return inTime;
    }

    public String getLateTime() {
        return lateTime;
    }

    public String getLvTy() {
        return LvTy;
    }

    public String getPhotoImgID() {
        return photoImgID;
    }

    public String getStafNm() {
        return stafNm;
    }

    public String getStfId() {
        return stfId;
    }
}
