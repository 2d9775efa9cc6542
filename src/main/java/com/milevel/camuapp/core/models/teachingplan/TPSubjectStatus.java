/*
 * Holds one subject's name, description and id alongside three int time figures. No method
 * computes these figures or checks them against each other, so CompletedTime, TimeAllocated and
 * TotalTimeAllocated are exactly what was set.
 */
package com.milevel.camuapp.core.models.teachingplan;

public class TPSubjectStatus {

    /**
     * These are primitive ints, so each reads 0 until set rather than null, and none can hold a
     * fraction.
     */
    public int CompletedTime, TimeAllocated, TotalTimeAllocated;
    public String SubDesc, SubNa, SubjId;

    public int getCompletedTime() {
        return CompletedTime;
    }

    public String getSubDesc() {
        return SubDesc;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getSubjId() {
        return SubjId;
    }

    public int getTimeAllocated() {
        return TimeAllocated;
    }

    public int getTotalTimeAllocated() {
        return TotalTimeAllocated;
    }

    public void setCompletedTime(int completedTime) {
        CompletedTime = completedTime;
    }

    public void setSubDesc(String subDesc) {
        SubDesc = subDesc;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public void setTimeAllocated(int timeAllocated) {
        TimeAllocated = timeAllocated;
    }

    public void setTotalTimeAllocated(int totalTimeAllocated) {
        TotalTimeAllocated = totalTimeAllocated;
    }
}
