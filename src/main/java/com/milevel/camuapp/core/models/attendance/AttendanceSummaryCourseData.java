/*
 * Holds summary totals for an attendance query together with the per-department breakdown in
 * crseData. Every total is a String and is stored as set; no method sums crseData or checks that
 * present plus absent equals a count. It sits under AttendanceSummaryOutput, which in turn sits
 * under AttendanceSummaryWrapper.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class AttendanceSummaryCourseData {
    /**
     * crseData is a list of AttendanceSummaryCourse, each of which holds its own list of
     * AttendanceSummaryData rows.
     */
    public List<AttendanceSummaryCourse> crseData;
    public String NR;
    public String NRCls;
    /**
     * Totals are text; to use one as a number a caller must parse it, and Integer.parseInt throws
     * NumberFormatException on a null field. Nothing checks them against each other, so TotPrsnt
     * "40" and TotAbsnt "15" can sit beside TotStdnts "50".
     */
    public String TotAbsnt;
    public String TotByAbsnt;
    public String TotByCnt;
    public String TotByPrsnt;
    /**
     * TotCls is reached through getTotcls and setTotcls, with a lowercase c unlike the field.
     */
    public String TotCls;
    public String TotGlAbsnt;
    public String TotGlCnt;
    public String TotGlPrsnt;
    public String TotPrsnt;
    public String TotStdnts;

    public List<AttendanceSummaryCourse> getCrseData() {
        return this.crseData;
    }

    public String getNR() {
        return this.NR;
    }

    public String getNRCls() {
        return this.NRCls;
    }

    public String getTotAbsnt() {
        return this.TotAbsnt;
    }

    public String getTotByAbsnt() {
        return this.TotByAbsnt;
    }

    public String getTotByCnt() {
        return this.TotByCnt;
    }

    public String getTotByPrsnt() {
        return this.TotByPrsnt;
    }

    public String getTotGlAbsnt() {
        return this.TotGlAbsnt;
    }

    public String getTotGlCnt() {
        return this.TotGlCnt;
    }

    public String getTotGlPrsnt() {
        return this.TotGlPrsnt;
    }

    public String getTotPrsnt() {
        return this.TotPrsnt;
    }

    public String getTotStdnts() {
        return this.TotStdnts;
    }

    public String getTotcls() {
        return this.TotCls;
    }

    public void setCrseData(List<AttendanceSummaryCourse> crseData) {
        this.crseData = crseData;
    }

    public void setNR(String nr) {
        this.NR = nr;
    }

    public void setNRCls(String nrCls) {
        this.NRCls = nrCls;
    }

    public void setTotAbsnt(String totAbsnt) {
        this.TotAbsnt = totAbsnt;
    }

    public void setTotByAbsnt(String totByAbsnt) {
        this.TotByAbsnt = totByAbsnt;
    }

    public void setTotByCnt(String totByCnt) {
        this.TotByCnt = totByCnt;
    }

    public void setTotByPrsnt(String totByPrsnt) {
        this.TotByPrsnt = totByPrsnt;
    }

    public void setTotGlAbsnt(String totGlAbsnt) {
        this.TotGlAbsnt = totGlAbsnt;
    }

    public void setTotGlCnt(String totGlCnt) {
        this.TotGlCnt = totGlCnt;
    }

    public void setTotGlPrsnt(String totGlPrsnt) {
        this.TotGlPrsnt = totGlPrsnt;
    }

    public void setTotPrsnt(String totPrsnt) {
        this.TotPrsnt = totPrsnt;
    }

    public void setTotStdnts(String totStdnts) {
        this.TotStdnts = totStdnts;
    }

    public void setTotcls(String totCls) {
        this.TotCls = totCls;
    }
}
