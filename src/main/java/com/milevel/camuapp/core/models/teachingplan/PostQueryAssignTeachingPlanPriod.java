/*
 * Carries a set of identifier strings, a typ value, a Fetchall flag and an optional list of
 * TPMultiplePeriod entries. Every member is a public field with a plain accessor. No method
 * validates or combines the values, so the code that fills the object decides which fields are
 * present.
 */
package com.milevel.camuapp.core.models.teachingplan;

import java.util.List;

public class PostQueryAssignTeachingPlanPriod {
    public String InId, AcadYr,UserID,DeptID,CrID,SemID,SecID,SubjId,SubChapId,typ,PrID;
    /**
     * Fetchall is a primitive boolean, so it reads false when never set, unlike the String fields,
     * which read null.
     */
    public boolean Fetchall;

    public String getAcadYr() {
        return AcadYr;
    }

    public String getCrID() {
        return CrID;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getInId() {
        return InId;
    }
    public String getTyp() {
        return typ;
    }

    public List<TPMultiplePeriod> getMultiplePeriod() {
        return MultiplePeriod;
    }

    /**
     * The field is declared after its getter, which Java allows. setMultiplePeriod stores the
     * caller's list by reference, so later changes to that list show through getMultiplePeriod.
     */
    public List<TPMultiplePeriod> MultiplePeriod;

    public String getPrID() {
        return PrID;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSemID() {
        return SemID;
    }

    public String getSubChapId() {
        return SubChapId;
    }

    public String getSubjId() {
        return SubjId;
    }

    public String getUserID() {
        return UserID;
    }

    public boolean isFetchall() {
        return Fetchall;
    }

    public void setAcadYr(String acadYr) {
        AcadYr = acadYr;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setFetchall(boolean fetchall) {
        Fetchall = fetchall;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setMultiplePeriod(List<TPMultiplePeriod> multiplePeriod) {
        MultiplePeriod = multiplePeriod;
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

    public void setSubChapId(String subChapId) {
        SubChapId = subChapId;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
