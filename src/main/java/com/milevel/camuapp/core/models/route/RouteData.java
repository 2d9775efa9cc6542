/*
 * Route summary held as strings: RtNo, RtNm, VchlNo, Cpcty, ACpcty, InId, CrAt, MoAt, StFl, __v
 * and _id. It has the same fields and accessors as PointData but no boarding-point list, and it
 * implements Serializable so an instance can go through Java object serialization.
 */
package com.milevel.camuapp.core.models.route;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or renaming a field changes it, and reading an older serialized copy then throws
 * InvalidClassException.
 */
public class RouteData implements Serializable {
    public String ACpcty;
    public String Cpcty;
    public String CrAt;
    public String InId;
    public String MoAt;
    public String RtNm;
    public String RtNo;
    public String StFl;
    public String VchlNo;
    /**
     * Every field is a String, which is itself Serializable, so the whole object serializes with
     * no custom handling.
     */
    public String __v;
    public String _id;


    public String getACpcty() {
        return ACpcty;
    }

    public void setACpcty(String ACpcty) {
        this.ACpcty = ACpcty;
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
