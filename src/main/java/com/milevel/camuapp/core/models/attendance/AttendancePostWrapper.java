/*
 * Gathers the values for posting one attendance record: identifiers, period times, String-encoded
 * counts, the Student list and lists of Enterprise and PeriodSubject entries. It only stores
 * values; no method computes, validates or links one field to another. Most fields are public and
 * readable directly as well as through getters, while some are private and reachable only through
 * accessors. Several fields start with non-null defaults, so a freshly built object is not all
 * nulls.
 */
package com.milevel.camuapp.core.models.attendance;

import com.milevel.camuapp.core.models.Student;

import java.util.ArrayList;
import java.util.List;

public class AttendancePostWrapper {
    public String AcYr;
    public String AttStatus;
    public String AttType;
    /**
     * Attendance is private, so unlike most of its neighbours it is reachable only through
     * getAttendance and setAttendance.
     */
    private String Attendance;
    public String BatID;
    /**
     * The count fields ByCnt, ByPrsCnt, Cnt, GlCnt, GlPrsCnt and PrsCnt are all Strings; callers
     * must format numbers as text when setting them and parse them back when reading, and nothing
     * keeps a present count at or below its total.
     */
    public String ByCnt;
    public String ByPrsCnt;
    public String Cnt;
    public String CrID;
    public String DeptID;
    /**
     * Within this class a qualified name such as Enterprise.x resolves to this field, not the
     * Enterprise class, because a variable obscures a type of the same name.
     */
    public List<Enterprise> Enterprise;
    public String ForDate;
    public String FrTime;
    public String GlCnt;
    public String GlPrsCnt;
    public String InId;
    /**
     * IsEdit is a Boolean object that starts null, not false; unboxing getIsEdit() into a boolean
     * before it is set throws NullPointerException.
     */
    public Boolean IsEdit;
    private String LateAttd;
    /**
     * OtherPeriods and SameSubjs are private and start null; their getters return the stored list
     * itself, so callers must check for null before iterating.
     */
    private List<PeriodSubject> OtherPeriods;
    public String Period;
    public String PeriodId;
    public String PrID;
    public String PrsCnt;
    public String RecBy;
    public String RecDate;
    private List<PeriodSubject> SameSubjs;
    public String SecID;
    public String SemID;
    /**
     * SptCls has a setter but no getter; read it through the public field.
     */
    public String SptCls;
    private String StaffId;
    public List<Student> students;
    /**
     * prdDay is private and has a setter but no getter, so nothing outside this class can read it
     * back.
     */
    private String type;
    private String prdDay;
    public String SubID;
    /**
     * TmTbId, like prdDay, is write-only from outside: private, with a setter and no getter.
     */
    private String TmTbId;
    public String ToTime;
    public String _id;
    /**
     * TtIDs and BatIDs start as empty ArrayLists, so adding to them right after construction
     * works; calling setTtIDs or setBatIDs with null replaces the list and makes later adds fail.
     */
    public List<String> TtIDs = new ArrayList();
    public List<String> BatIDs = new ArrayList();
    /**
     * isFE starts as Boolean.FALSE, so getFE returns false rather than null until changed; both
     * setFE and setIsFE write this same field.
     */
    private Boolean isFE = Boolean.FALSE;
    /**
     * D starts as "A" instead of null; setD is the only way to change it.
     */
    private String D = "A";
    private String elective;

    public String getAcYr() {
        return this.AcYr;
    }

    public String getAttStatus() {
        return this.AttStatus;
    }

    public String getAttType() {
        return this.AttType;
    }

    public String getAttendance() {
        return this.Attendance;
    }

    public String getBatID() {
        return this.BatID;
    }

    /**
     * Returns the live BatIDs list; adding to the returned list is the same as adding to the
     * object's own list.
     */
    public List<String> getBatIDs() {
        return this.BatIDs;
    }

    public String getByCnt() {
        return this.ByCnt;
    }

    public String getByPrsCnt() {
        return this.ByPrsCnt;
    }

    public String getCnt() {
        return this.Cnt;
    }

    public String getCrID() {
        return this.CrID;
    }

    public String getD() {
        return this.D;
    }

    public String getDeptID() {
        return this.DeptID;
    }

    public String getElective() {
        return this.elective;
    }

    public List<Enterprise> getEnterprise() {
        return this.Enterprise;
    }

    public Boolean getFE() {
        return this.isFE;
    }

    public String getForDate() {
        return this.ForDate;
    }

    public String getFrTime() {
        return this.FrTime;
    }

    public String getGlCnt() {
        return this.GlCnt;
    }

    public String getGlPrsCnt() {
        return this.GlPrsCnt;
    }

    public String getInId() {
        return this.InId;
    }

    public Boolean getIsEdit() {
        return this.IsEdit;
    }

    public String getLateAttd() {
        return this.LateAttd;
    }

    public List<PeriodSubject> getOtherPeriods() {
        return this.OtherPeriods;
    }

    public String getPeriod() {
        return this.Period;
    }

    public String getPeriodId() {
        return this.PeriodId;
    }

    public String getPrID() {
        return this.PrID;
    }

    public String getPrsCnt() {
        return this.PrsCnt;
    }

    public String getRecBy() {
        return this.RecBy;
    }

    public String getRecDate() {
        return this.RecDate;
    }

    public List<PeriodSubject> getSameSubjs() {
        return this.SameSubjs;
    }

    public String getSecID() {
        return this.SecID;
    }

    public String getSemID() {
        return this.SemID;
    }

    public String getStaffId() {
        return this.StaffId;
    }

    public List<Student> getStudents() {
        return this.students;
    }

    public String getSubID() {
        return this.SubID;
    }

    public String getToTime() {
        return this.ToTime;
    }

    public List<String> getTtIDs() {
        return this.TtIDs;
    }

    public String getType() {
        return this.type;
    }

    public String get_id() {
        return this._id;
    }

    public void setAcYr(String acYr) {
        this.AcYr = acYr;
    }

    public void setAttStatus(String attStatus) {
        this.AttStatus = attStatus;
    }

    public void setAttType(String attType) {
        this.AttType = attType;
    }

    public void setAttendance(String attendance) {
        this.Attendance = attendance;
    }

    public void setBatID(String batID) {
        this.BatID = batID;
    }

    /**
     * Stores the given list itself, so the caller and this object share it from then on.
     */
    public void setBatIDs(List<String> batIDs) {
        this.BatIDs = batIDs;
    }

    public void setByCnt(String byCnt) {
        this.ByCnt = byCnt;
    }

    public void setByPrsCnt(String byPrsCnt) {
        this.ByPrsCnt = byPrsCnt;
    }

    public void setCnt(String cnt) {
        this.Cnt = cnt;
    }

    public void setCrID(String crID) {
        this.CrID = crID;
    }

    public void setD(String d) {
        this.D = d;
    }

    public void setDeptID(String deptID) {
        this.DeptID = deptID;
    }

    public void setElective(String elective) {
        this.elective = elective;
    }

    public void setEnterprise(List<Enterprise> enterprise) {
        this.Enterprise = enterprise;
    }

    /**
     * setFE and setIsFE are interchangeable; either one may be called and the last call wins.
     */
    public void setFE(Boolean isFE) {
        this.isFE = isFE;
    }

    public void setForDate(String forDate) {
        this.ForDate = forDate;
    }

    public void setFrTime(String frTime) {
        this.FrTime = frTime;
    }

    public void setGlCnt(String glCnt) {
        this.GlCnt = glCnt;
    }

    public void setGlPrsCnt(String glPrsCnt) {
        this.GlPrsCnt = glPrsCnt;
    }

    public void setInId(String inId) {
        this.InId = inId;
    }

    public void setIsEdit(Boolean isEdit) {
        this.IsEdit = isEdit;
    }

    public void setIsFE(Boolean isFE) {
        this.isFE = isFE;
    }

    public void setLateAttd(String lateAttd) {
        this.LateAttd = lateAttd;
    }

    public void setOtherPeriods(List<PeriodSubject> otherPeriods) {
        this.OtherPeriods = otherPeriods;
    }

    public void setPeriod(String period) {
        this.Period = period;
    }

    public void setPeriodId(String periodId) {
        this.PeriodId = periodId;
    }

    public void setPrID(String prID) {
        this.PrID = prID;
    }

    public void setPrdDay(String prdDay) {
        this.prdDay = prdDay;
    }

    public void setPrsCnt(String prsCnt) {
        this.PrsCnt = prsCnt;
    }

    public void setRecBy(String recBy) {
        this.RecBy = recBy;
    }

    public void setRecDate(String recDate) {
        this.RecDate = recDate;
    }

    public void setSameSubjs(List<PeriodSubject> sameSubjs) {
        this.SameSubjs = sameSubjs;
    }

    public void setSecID(String secID) {
        this.SecID = secID;
    }

    public void setSemID(String semID) {
        this.SemID = semID;
    }

    public void setSptCls(String sptCls) {
        this.SptCls = sptCls;
    }

    public void setStaffId(String staffId) {
        this.StaffId = staffId;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public void setSubID(String subID) {
        this.SubID = subID;
    }

    public void setTmTbId(String tmTbId) {
        this.TmTbId = tmTbId;
    }

    public void setToTime(String toTime) {
        this.ToTime = toTime;
    }

    /**
     * Replaces the TtIDs list reference rather than copying entries, so later changes to the
     * caller's list show up here.
     */
    public void setTtIDs(List<String> ttIDs) {
        this.TtIDs = ttIDs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
