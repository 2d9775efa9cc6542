/*
 * Holds seven String values for one period and its subject, with plain accessors that store and
 * return them unchanged.
 */
package com.milevel.camuapp.core.models.attendance;

public class PeriodSubject {

    /**
     * FrTime and ToTime are kept as raw text, so nothing here parses them or checks that one comes
     * before the other.
     */
    private String FrTime;
    private String Period;
    /**
     * Period and PeriodId are separate fields and are never checked against each other.
     */
    private String PeriodId;
    private String SubDesc;
    private String SubID;
    private String SubName;
    private String ToTime;

    public String getFrTime() {
        return FrTime;
    }

    public String getPeriod() {
        return Period;
    }

    public String getPeriodId() {
        return PeriodId;
    }

    public String getSubDesc() {
        return SubDesc;
    }

    public String getSubID() {
        return SubID;
    }

    public String getSubName() {
        return SubName;
    }

    public String getToTime() {
        return ToTime;
    }

    public void setFrTime(String frTime) {
        FrTime = frTime;
    }

    public void setPeriod(String period) {
        Period = period;
    }

    public void setPeriodId(String periodId) {
        PeriodId = periodId;
    }

    public void setSubDesc(String subDesc) {
        SubDesc = subDesc;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    public void setSubName(String subName) {
        SubName = subName;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }
}
