package com.milevel.camuapp.core.models.attendance;

/**
 * Attendance counts for one section. The Gl, By and Tot counts are Strings stored as given, with
 * no check that present plus absent equals any total.
 */
public class AttendanceSummaryData {
    public String ByAbsntCnt;
    public String ByCnt;
    public String ByPrsntCnt;
    public String Code;
    public String GlAbsntCnt;
    public String GlCnt;
    public String GlPrsntCnt;
    public String SecPer;
    public String TotAbsntCnt;
    public String TotPrsntCnt;
    public String header;
    /**
     * isAtttaken is a primitive boolean, so it defaults to false and can never be null. The field
     * and its getter share the name isAtttaken, which Java allows because fields and methods are
     * looked up separately.
     */
    public boolean isAtttaken;
    /**
     * secCnt, secName and semName are plain display strings and may be null when unset.
     */
    public String secCnt;
    public String secName;
    public String semName;

    public String getByAbsntCnt() {
        return this.ByAbsntCnt;
    }

    public String getByCnt() {
        return this.ByCnt;
    }

    public String getByPrsntCnt() {
        return this.ByPrsntCnt;
    }

    public String getCode() {
        return this.Code;
    }

    public String getGlAbsntCnt() {
        return this.GlAbsntCnt;
    }

    public String getGlCnt() {
        return this.GlCnt;
    }

    public String getGlPrsntCnt() {
        return this.GlPrsntCnt;
    }

    public String getHeader() {
        return this.header;
    }

    public String getSecCnt() {
        return this.secCnt;
    }

    public String getSecName() {
        return this.secName;
    }

    public String getSecPer() {
        return this.SecPer;
    }

    public String getSemName() {
        return this.semName;
    }

    public String getTotAbsntCnt() {
        return this.TotAbsntCnt;
    }

    public String getTotPrsntCnt() {
        return this.TotPrsntCnt;
    }

    public boolean isAtttaken() {
        return this.isAtttaken;
    }

    public void setAtttaken(boolean atttaken) {
        this.isAtttaken = atttaken;
    }

    public void setByAbsntCnt(String str) {
        this.ByAbsntCnt = str;
    }

    public void setByCnt(String str) {
        this.ByCnt = str;
    }

    public void setByPrsntCnt(String str) {
        this.ByPrsntCnt = str;
    }

    public void setCode(String str) {
        this.Code = str;
    }

    public void setGlAbsntCnt(String str) {
        this.GlAbsntCnt = str;
    }

    public void setGlCnt(String str) {
        this.GlCnt = str;
    }

    public void setGlPrsntCnt(String str) {
        this.GlPrsntCnt = str;
    }

    public void setHeader(String str) {
        this.header = str;
    }

    public void setSecCnt(String str) {
        this.secCnt = str;
    }

    public void setSecName(String str) {
        this.secName = str;
    }

    public void setSecPer(String str) {
        this.SecPer = str;
    }

    public void setSemName(String str) {
        this.semName = str;
    }

    public void setTotAbsntCnt(String str) {
        this.TotAbsntCnt = str;
    }

    public void setTotPrsntCnt(String str) {
        this.TotPrsntCnt = str;
    }
}
