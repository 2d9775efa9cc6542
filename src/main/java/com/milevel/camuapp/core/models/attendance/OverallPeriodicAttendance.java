/*
 * Carries nine String values for an overall attendance summary, each with a plain getter and
 * setter. There are no checks, so empty, null or non-numeric text passes through unchanged.
 */
package com.milevel.camuapp.core.models.attendance;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or renaming a field makes older serialized instances fail to deserialize, and
 * PeriodAttendanceSummaryData holds this type in a Serializable field.
 */
public class OverallPeriodicAttendance implements Serializable {
    private String ByCnt;
    private String ByPrsCnt;
    private String Cnt;
    private String GlCnt;
    private String GlPrsCnt;
    private String PrsCnt;
    private String RcdCls;
    private String TotCls;
    /**
     * unRcdCls starts lowercase, unlike its neighbours; its accessors are getUnRcdCls and
     * setUnRcdCls.
     */
    private String unRcdCls;

    public String getByCnt() {
        return ByCnt;
    }

    public String getByPrsCnt() {
        return ByPrsCnt;
    }

    public String getCnt() {
        return Cnt;
    }

    public String getGlCnt() {
        return GlCnt;
    }

    public String getGlPrsCnt() {
        return GlPrsCnt;
    }

    public String getPrsCnt() {
        return PrsCnt;
    }

    public String getRcdCls() {
        return RcdCls;
    }

    public String getTotCls() {
        return TotCls;
    }

    public String getUnRcdCls() {
        return unRcdCls;
    }

    public void setByCnt(String byCnt) {
        ByCnt = byCnt;
    }

    public void setByPrsCnt(String byPrsCnt) {
        ByPrsCnt = byPrsCnt;
    }

    public void setCnt(String cnt) {
        Cnt = cnt;
    }

    public void setGlCnt(String glCnt) {
        GlCnt = glCnt;
    }

    public void setGlPrsCnt(String glPrsCnt) {
        GlPrsCnt = glPrsCnt;
    }

    public void setPrsCnt(String prsCnt) {
        PrsCnt = prsCnt;
    }

    public void setRcdCls(String rcdCls) {
        RcdCls = rcdCls;
    }

    public void setTotCls(String totCls) {
        TotCls = totCls;
    }

    public void setUnRcdCls(String unRcdCls) {
        this.unRcdCls = unRcdCls;
    }
}
