/*
 * Carries one attendance record as a serializable bean with string identifiers, counts and status,
 * plus lists of students, unrecorded period subjects and Enterprise entries. Values go in through
 * setters or direct field writes and come out through getters, and no method computes or checks
 * anything. No serialVersionUID is declared, so Java derives one from the class shape, and adding,
 * removing or renaming a field breaks reading of previously serialized copies.
 */
package com.milevel.camuapp.core.models;

import com.milevel.camuapp.core.models.attendance.Enterprise;
import com.milevel.camuapp.core.models.attendance.PeriodSubject;

import java.io.Serializable;
import java.util.List;

public class Attendance implements Serializable {


    /**
     * PrsCnt and Cnt are counts held as text, so callers must parse them before doing arithmetic
     * and must handle null or non-numeric values themselves.
     */
    private String _id,sdt,PrsCnt,AttStatus;

    private List<String> TtIDs;

    private List<Student> students;
    private List<PeriodSubject> Unrecorded;
    private String stfNm,RecDate,Cnt,BatID;

    /**
     * Boxed Boolean that is null until set; unboxing an unset getAttFound() result into a boolean
     * throws NullPointerException.
     */
    private Boolean AttFound;

    /**
     * The field shares its name with the imported Enterprise type, and Java tells them apart by
     * context, so List<Enterprise> still names the type.
     */
    private List<Enterprise> Enterprise;

    public Boolean getAttFound() {
        return AttFound;
    }

    public void setAttFound(Boolean attFound) {
        AttFound = attFound;
    }

    public String get_id() {
        return _id;
    }

    public void setPrsCnt(String prsCnt) {
        PrsCnt = prsCnt;
    }

    public String getPrsCnt() {
        return PrsCnt;
    }

    public void setAttStatus(String attStatus) {
        AttStatus = attStatus;
    }

    public String getAttStatus() {
        return AttStatus;
    }

    public void setCnt(String cnt) {
        Cnt = cnt;
    }

    public String getCnt() {
        return Cnt;
    }

    public void setRecDate(String recDate) {
        RecDate = recDate;
    }

    public String getRecDate() {
        return RecDate;
    }

    public void setBatID(String batID) {
        BatID = batID;
    }

    public String getBatID() {
        return BatID;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * sdt has no setter in this class, so it stays null unless the private field is written
     * directly, for example by reflection.
     */
    public String getSdt() {
        return sdt;
    }


    public void setStfNm(String stfNm) {
        this.stfNm = stfNm;
    }

    public String getStfNm() {
        return stfNm;
    }

    public List<String> getTtIDs() {
        return TtIDs;
    }

    public void setTtIDs(List<String> ttIDs) {
        this.TtIDs = ttIDs;

    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public List<PeriodSubject> getUnrecorded() {
        return Unrecorded;
    }

    public void setUnrecorded(List<PeriodSubject> unrecorded) {
        this.Unrecorded = unrecorded;
    }

    public List<Enterprise> getEnterprise() {
        return Enterprise;
    }

    public void setEnterprise(List<Enterprise> enterprise) {
        Enterprise = enterprise;
    }
}
