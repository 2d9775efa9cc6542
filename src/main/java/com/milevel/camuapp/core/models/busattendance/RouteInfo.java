/*
 * Describes a route: start and end RoutePnt points, route type, number, name, _id, an int count
 * and a doContinue flag.
 */
package com.milevel.camuapp.core.models.busattendance;

public class RouteInfo {
    /**
     * Both endpoints start null, so a caller reading getStPnt().getName() must check getStPnt()
     * for null first.
     */
    private RoutePnt StPnt;
    private RoutePnt EnPnt;
    private String RtTyp;
    private String RtNo;
    private String RtNm;
    private String _id;
    /**
     * Starts at 0 until setCount is called.
     */
    private int Count;
    /**
     * Defaults to false and changes only through setDoContinue.
     */
    private boolean doContinue;

    public boolean isDoContinue() {
        return doContinue;
    }

    public void setDoContinue(boolean doContinue) {
        this.doContinue = doContinue;
    }

    public RoutePnt getStPnt() {
        return StPnt;
    }

    public RoutePnt getEnPnt() {
        return EnPnt;
    }

    public String getRtTyp() {
        return RtTyp;
    }

    public String getRtNo() {
        return RtNo;
    }

    public String getRtNm() {
        return RtNm;
    }

    public String get_id() {
        return _id;
    }

    public void setStPnt(RoutePnt stPnt) {
        StPnt = stPnt;
    }

    public void setEnPnt(RoutePnt enPnt) {
        EnPnt = enPnt;
    }

    public void setRtTyp(String rtTyp) {
        RtTyp = rtTyp;
    }

    public void setRtNo(String rtNo) {
        RtNo = rtNo;
    }

    public void setRtNm(String rtNm) {
        RtNm = rtNm;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
