/*
 * One route's data together with its boarding points: the same route fields as RouteData plus
 * BrdPnts, a list of BoardingPoints. PointOutput.data holds this object, so a full response reads
 * PointWrapper.output.data.BrdPnts. Unlike RouteData, it does not implement Serializable.
 */
package com.milevel.camuapp.core.models.route;

import java.util.List;

public class PointData {

    public String ACpcty;
    public List<BoardingPoints> BrdPnts;
    /**
     * Cpcty and ACpcty are strings like the rest, so a capacity comparison needs parsing first,
     * and Integer.parseInt would throw on a null or non-numeric value.
     */
    public String Cpcty, CrAt, InId, MoAt;
    public String RtNm, RtNo, StFl, VchlNo, __v, _id;

    public String getACpcty() {
        return ACpcty;
    }

    public void setACpcty(String ACpcty) {
        this.ACpcty = ACpcty;
    }

    /**
     * Returns the list itself, so setting crossed or isNextPoint on a returned point changes this
     * object's data.
     */
    public List<BoardingPoints> getBrdPnts() {
        return BrdPnts;
    }

    public void setBrdPnts(List<BoardingPoints> brdPnts) {
        BrdPnts = brdPnts;
    }

    public String getCpcty() {
        return Cpcty;
    }

    public void setCpcty(String cpcty) {
        Cpcty = cpcty;
    }

    public String getCrAt() {
        return CrAt;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String getMoAt() {
        return MoAt;
    }

    public void setMoAt(String moAt) {
        MoAt = moAt;
    }

    public String getRtNm() {
        return RtNm;
    }

    public void setRtNm(String rtNm) {
        RtNm = rtNm;
    }

    public String getRtNo() {
        return RtNo;
    }

    public void setRtNo(String rtNo) {
        RtNo = rtNo;
    }

    public String getStFl() {
        return StFl;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public String getVchlNo() {
        return VchlNo;
    }

    public void setVchlNo(String vchlNo) {
        VchlNo = vchlNo;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
