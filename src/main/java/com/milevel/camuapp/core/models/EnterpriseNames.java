/*
 * Holds a set of identifier and code strings (AcYr, InId, PrID, DeptID, CrID, SemID, SecID and
 * their codes), a SemName and a selection flag as a serializable bean. Getters and setters only
 * copy values, and nothing validates or links one field to another. No serialVersionUID is
 * declared, so changing the field list changes the derived one and breaks reading of older
 * serialized copies.
 */
package com.milevel.camuapp.core.models;

import java.io.Serializable;

public class EnterpriseNames implements Serializable {

    /**
     * DepID and DeptID are separate fields with separate accessors; setting one leaves the other
     * unchanged, so callers must read the one that was filled.
     */
    private String  AcYr,
            CrCode,
            CrID,
            DepID,
            DeptCode,
            DeptID,
            InCode,
            InId,
            PrCode,
            PrID, SemID,
            SemCode,
            SecID;
    /**
     * SecCode and SemName are public and also have accessors, so other code can write them
     * directly without going through the setters.
     */
    public String SecCode;
    public String  SemName;
    /**
     * Primitive flag that starts false and is not transient, so Java serialization carries the
     * selection state along with the identifiers.
     */
    private boolean isSelected;

    public String getAcYr() {
        return AcYr;
    }

    public String getCrCode() {
        return CrCode;
    }

    public String getCrID() {
        return CrID;
    }

    public String getDepID() {
        return DepID;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getInCode() {
        return InCode;
    }

    public String getInId() {
        return InId;
    }

    public String getPrCode() {
        return PrCode;
    }

    public String getPrID() {
        return PrID;
    }

    public String getSecCode() {
        return SecCode;
    }

    public String getSecID() {
        return SecID;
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
    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setCrCode(String crCode) {
        CrCode = crCode;
    }

    public void setCrID(String crID) {
        CrID = crID;
    }

    public void setDepID(String depID) {
        DepID = depID;
    }

    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setInCode(String inCode) {
        InCode = inCode;
    }

    public void setInId(String inId) {
        InId = inId;
    }


    public void setPrCode(String prCode) {
        PrCode = prCode;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }



    public void setSecCode(String secCode) {
        SecCode = secCode;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }


    public void setSemCode(String semCode) {
        SemCode = semCode;
    }

    public void setSemID(String semID) {
        SemID = semID;
    }

    public void setSemName(String semName) {
        SemName = semName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;

    }

    public boolean isSelected() {
        return isSelected;
    }


}
