/*
 * Collects the String, list and flag values that make up one attendance query. Callers fill it
 * through the setters or by assigning the public fields directly. There are no getters, so readers
 * use the fields themselves.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class GetAttendancePostQuery {

    public String CrID;
    public String PrID;
    public String AcYr;
    public String SecID;
    public String SubID;
    public String SemID;
    public String DeptID;
    public String InId;

    public String PeriodId;
    public String AttType;
    public String BatID;
    /**
     * BatIDs sits beside the single BatID, and the two are set independently. Nothing here keeps
     * them consistent, so a caller that uses both must fill both.
     */
    public List<String> BatIDs;
    public String FrTime;
    public String Period;
    public String ForDate;
    /**
     * isFE and entrAttndAnytime are boxed Booleans, so they start as null. Unboxing either one
     * before it is set throws NullPointerException.
     */
    public Boolean isFE;
    public Boolean entrAttndAnytime;


    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAttType(String attType) {
        AttType = attType;
    }

    public void setBatID(String batID) {
        BatID = batID;
    }

    public void setBatIDs(List<String> batIDs) {
        BatIDs = batIDs;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setEntrAttndAnytime(Boolean entrAttndAnytime) {
        this.entrAttndAnytime = entrAttndAnytime;
    }

    public void setForDate(String forDate) {
        ForDate = forDate;
    }

    public void setFrTime(String frTime) {
        FrTime = frTime;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    /**
     * The setter for field isFE is named setIsFE, and like every setter here it only assigns.
     */
    public void setIsFE(Boolean isFE) {
        this.isFE = isFE;

    }

    public void setPeriod(String period) {
        Period = period;
    }

    public void setPeriodId(String periodId) {
        PeriodId = periodId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }
}
