/*
 * Serializable record of 20 private String fields, read through getters and written through
 * setters. The fields come in groups of ID, code and name under the Cr, In, Dep, Pr, Sec and Sem
 * prefixes, plus AcYr and AcYrNm. No group is looked up or filled from another, so setting an ID
 * leaves the matching name untouched. All 20 fields are non-transient and go into the serialized
 * form.
 */
package com.milevel.camuapp.core.models.studentprofile;

import java.io.Serializable;

public class StudentProgressStatus implements Serializable {

    private String AcYr;
    private String AcYrNm;
    private String CrID;
    private String CrCode;
    private String CrName;

    private String InId;
    private String InCode;
    private String InName;
    /**
     * DepID and DepName use the Dep prefix while DeptCode uses Dept, and the getters follow the
     * field names. Callers therefore use getDepID, getDepName and getDeptCode.
     */
    private String DepID;
    private String DeptCode;


    private String DepName;
    private String PrID;
    private String PrCode;
    private String PrName;
    private String SecID;


    private String SecCode;
    private String SecName;
    private String SemID;
    private String SemCode;
    private String SemName;

    public String getAcYr() {
        return AcYr;
    }

    public String getAcYrNm() {
        return AcYrNm;
    }

    public String getCrCode() {
        return CrCode;
    }

    public String getCrID() {
        return CrID;
    }

    public String getCrName() {
        return CrName;
    }

    public String getDepID() {
        return DepID;
    }

    public String getDepName() {
        return DepName;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public String getInId() {
        return InId;
    }

    public String getInName() {
        return InName;
    }

    public String getPrCode() {
        return PrCode;
    }

    public String getPrID() {
        return PrID;
    }

    public String getPrName() {
        return PrName;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSecName() {
        return SecName;
    }

    public String getSemCode() {
        return SemCode;
    }

    public String getSemID() {
        return SemID;
    }

    public String getSemName() {
        return SemName;
    }

    /**
     * Every setter is a plain assignment: it stores the argument as given, including null, with no
     * check against the related ID or name.
     */
    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setAcYrNm(String acYrNm) {
        AcYrNm = acYrNm;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setCrName(String crName) {
        CrName = crName;
    }

    public void setDepID(String depID) {
        DepID = depID;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setInName(String inName) {
        InName = inName;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setPrName(String prName) {
        PrName = prName;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setSecName(String secName) {
        SecName = secName;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setSemName(String semName) {
        SemName = semName;
    }

}
