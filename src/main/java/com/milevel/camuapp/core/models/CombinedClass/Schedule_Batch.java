/*
 * Plain serializable holder for batch-related identifiers, a name and a list of batch IDs; its
 * getters and setters store and return values as given, with no checks or conversions.
 */
package com.milevel.camuapp.core.models.CombinedClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Schedule_Batch implements Serializable {
    private String TtID;
    private String BatID, BatNm;
    /**
     * Starts as an empty ArrayList, so getBatIDs returns a non-null list until setBatIDs stores
     * another reference, which may be null. The getter returns this same list, so adding to it
     * changes this object.
     */
    private List<String> BatIDs= new ArrayList<>();
    private String SubID ;
    private String SptCls;

    public String getBatID() {
        return BatID;
    }

    public List<String> getBatIDs() {
        return BatIDs;
    }

    public String getBatNm() {
        return BatNm;
    }

    public String getSptCls() {
        return SptCls;
    }

    public String getSubID() {
        return SubID;
    }

    public String getTtID() {
        return TtID;
    }

    public void setBatID(String batID) {
        BatID = batID;
    }

    public void setBatIDs(List<String> batIDs) {
        BatIDs = batIDs;
    }

    public void setBatNm(String batNm) {
        BatNm = batNm;
    }

    public void setSptCls(String sptCls) {
        SptCls = sptCls;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setTtID(String ttID) {
        TtID = ttID;
    }
}
