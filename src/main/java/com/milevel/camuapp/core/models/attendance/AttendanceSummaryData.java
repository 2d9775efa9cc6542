/*
 * Represents one row of a department's attendance summary, holding String counts, a percentage,
 * section and semester names, and a flag for whether attendance was taken. Values are only stored
 * and returned; nothing computes SecPer or the totals from the split counts.
 */
package com.milevel.camuapp.core.models.attendance;

public class AttendanceSummaryData {
    /**
     * The By and Gl counts are kept separately from the Tot counts and this class never adds them,
     * so for example ByPrsntCnt "12" and GlPrsntCnt "15" leave TotPrsntCnt at whatever was set,
     * not "27".
     */
    public String ByAbsntCnt;
    public String ByCnt;
    public String ByPrsntCnt;
    public String Code;
    public String GlAbsntCnt;
    public String GlCnt;
    public String GlPrsntCnt;
    /**
     * SecPer is text, so a percentage must be formatted before setting and parsed after reading;
     * no range is enforced.
     */
    public String SecPer;
    public String TotAbsntCnt;
    public String TotPrsntCnt;
    public String header;
    /**
     * isAtttaken is a primitive boolean, so it reads false until setAtttaken(true) is called; its
     * accessors are isAtttaken and setAtttaken, keeping the triple t.
     */
    public boolean isAtttaken;
    /**
     * secCnt, secName and semName start lowercase, unlike the capitalised count fields; their
     * accessors still follow the usual getX and setX form.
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

    public void setByAbsntCnt(String byAbsntCnt) {
        this.ByAbsntCnt = byAbsntCnt;
    }

    public void setByCnt(String byCnt) {
        this.ByCnt = byCnt;
    }

    public void setByPrsntCnt(String byPrsntCnt) {
        this.ByPrsntCnt = byPrsntCnt;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public void setGlAbsntCnt(String glAbsntCnt) {
        this.GlAbsntCnt = glAbsntCnt;
    }

    public void setGlCnt(String glCnt) {
        this.GlCnt = glCnt;
    }

    public void setGlPrsntCnt(String glPrsntCnt) {
        this.GlPrsntCnt = glPrsntCnt;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setSecCnt(String secCnt) {
        this.secCnt = secCnt;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public void setSecPer(String secPer) {
        this.SecPer = secPer;
    }

    public void setSemName(String semName) {
        this.semName = semName;
    }

    public void setTotAbsntCnt(String totAbsntCnt) {
        this.TotAbsntCnt = totAbsntCnt;
    }

    public void setTotPrsntCnt(String totPrsntCnt) {
        this.TotPrsntCnt = totPrsntCnt;
    }
}
