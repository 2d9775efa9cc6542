/*
 * Holds overall attendance totals for OverallDataOutput.data as three Strings. OverallPrctg is not
 * computed from TotalPntCnt and TotalDayCnt here, and any arithmetic on them needs parsing first.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class OverallData {

    public String TotalDayCnt;
    public String TotalPntCnt;
    public String OverallPrctg;

    public String getOverallPrctg() {
        return OverallPrctg;
    }

    public String getTotalDayCnt() {
        return TotalDayCnt;
    }

    public String getTotalPntCnt() {
        return TotalPntCnt;
    }

    /**
     * Named setOverallPrctge, not setOverallPrctg, so code that matches accessors by name must use
     * this exact spelling.
     */
    public void setOverallPrctge(String overallPrctg) {
        OverallPrctg = overallPrctg;
    }

    public void setTotalDayCnt(String totalDayCnt) {
        TotalDayCnt = totalDayCnt;
    }

    public void setTotalPntCnt(String totalPntCnt) {
        TotalPntCnt = totalPntCnt;
    }
}
