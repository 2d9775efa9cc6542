package com.milevel.camuapp.core.models.attendance;

import com.milevel.camuapp.core.models.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for posting attendance. Counts such as Cnt, PrsCnt, GlCnt and ByCnt are Strings,
 * and no arithmetic or consistency check between them happens here.
 */
public class AttendancePostWrapper {
    public String AcYr;
    public String AttStatus;
    public String AttType;
    private String Attendance;
    public String BatID;
    public String ByCnt;
    public String ByPrsCnt;
    public String Cnt;
    public String CrID;
    public String DeptID;
    /**
     * This field has the same name as the Enterprise type. Java resolves each by context, so
     * either one can be renamed on its own.
     */
    public List<Enterprise> Enterprise;
    public String ForDate;
    public String FrTime;
    public String GlCnt;
    public String GlPrsCnt;
    public String InId;
    /**
     * IsEdit is a boxed Boolean with no default, so it can be null, unlike isFE.
     */
    public Boolean IsEdit;
    private String LateAttd;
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
    public String SptCls;
    private String StaffId;
    /**
     * students starts null, so callers must set it before iterating.
     */
    public List<Student> students;
    /**
     * type, prdDay and TmTbId are private, and prdDay and TmTbId have only setters. Their values
     * can be read only from inside this class or through reflection.
     */
    private String type;
    private String prdDay;
    public String SubID;
    private String TmTbId;
    public String ToTime;
    public String _id;
    /**
     * TtIDs and BatIDs start as empty lists, so their getters return non-null until a setter
     * passes null. The getters hand back the stored list itself, so adding to it changes this
     * object.
     */
    public List<String> TtIDs = new ArrayList();
    public List<String> BatIDs = new ArrayList();
    /**
     * isFE defaults to FALSE. setFE and setIsFE both write this field, and getFE reads it.
     */
    private Boolean isFE = Boolean.FALSE;
    /**
     * D starts as "A" unless setD replaces it.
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

    /**
     * Read side of isFE. The getter name drops the "is", so any rename must keep getFE, setFE and
     * setIsFE pointing at the same field.
     */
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

    public void setAcYr(String str) {
        this.AcYr = str;
    }

    public void setAttStatus(String str) {
        this.AttStatus = str;
    }

    public void setAttType(String str) {
        this.AttType = str;
    }

    public void setAttendance(String str) {
        this.Attendance = str;
    }

    public void setBatID(String str) {
        this.BatID = str;
    }

    public void setBatIDs(List<String> list) {
        this.BatIDs = list;
    }

    public void setByCnt(String str) {
        this.ByCnt = str;
    }

    public void setByPrsCnt(String str) {
        this.ByPrsCnt = str;
    }

    public void setCnt(String str) {
        this.Cnt = str;
    }

    public void setCrID(String str) {
        this.CrID = str;
    }

    public void setD(String str) {
        this.D = str;
    }

    public void setDeptID(String str) {
        this.DeptID = str;
    }

    public void setElective(String str) {
        this.elective = str;
    }

    public void setEnterprise(List<Enterprise> list) {
        this.Enterprise = list;
    }

    public void setFE(Boolean bool) {
        this.isFE = bool;
    }

    public void setForDate(String str) {
        this.ForDate = str;
    }

    public void setFrTime(String str) {
        this.FrTime = str;
    }

    public void setGlCnt(String str) {
        this.GlCnt = str;
    }

    public void setGlPrsCnt(String str) {
        this.GlPrsCnt = str;
    }

    public void setInId(String str) {
        this.InId = str;
    }

    public void setIsEdit(Boolean bool) {
        this.IsEdit = bool;
    }

    /**
     * Same effect as setFE. Both names write isFE.
     */
    public void setIsFE(Boolean bool) {
        this.isFE = bool;
    }

    public void setLateAttd(String str) {
        this.LateAttd = str;
    }

    public void setOtherPeriods(List<PeriodSubject> list) {
        this.OtherPeriods = list;
    }

    public void setPeriod(String str) {
        this.Period = str;
    }

    public void setPeriodId(String str) {
        this.PeriodId = str;
    }

    public void setPrID(String str) {
        this.PrID = str;
    }

    public void setPrdDay(String str) {
        this.prdDay = str;
    }

    public void setPrsCnt(String str) {
        this.PrsCnt = str;
    }

    public void setRecBy(String str) {
        this.RecBy = str;
    }

    public void setRecDate(String str) {
        this.RecDate = str;
    }

    public void setSameSubjs(List<PeriodSubject> list) {
        this.SameSubjs = list;
    }

    public void setSecID(String str) {
        this.SecID = str;
    }

    public void setSemID(String str) {
        this.SemID = str;
    }

    public void setSptCls(String str) {
        this.SptCls = str;
    }

    public void setStaffId(String str) {
        this.StaffId = str;
    }

    public void setStudents(List<Student> list) {
        this.students = list;
    }

    public void setSubID(String str) {
        this.SubID = str;
    }

    public void setTmTbId(String str) {
        this.TmTbId = str;
    }

    public void setToTime(String str) {
        this.ToTime = str;
    }

    public void setTtIDs(List<String> list) {
        this.TtIDs = list;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
