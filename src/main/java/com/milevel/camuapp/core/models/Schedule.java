/*
 * Carries one schedule entry as strings such as FrTime, ToTime, Date, Day, SubName and StaffNm and
 * the InId, PrID, DeptID, CrID, SemID and SecID identifiers, plus lists for Batch, AddLoc and
 * SubStaff and an optional TaskData. Values go in through setters or direct field writes and come
 * out through getters, and no method derives or checks anything. The class is Serializable with no
 * serialVersionUID, so changing the field list changes the derived identifier and breaks reading
 * of older serialized copies.
 */
package com.milevel.camuapp.core.models;

import com.milevel.camuapp.core.models.CombinedClass.Schedule_Batch;
import com.milevel.camuapp.core.models.attendance.SubStaffs;
import com.milevel.camuapp.core.models.task.TaskData;
import com.milevel.camuapp.ui.schedule.ScheduleAddLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Schedule implements Serializable {

    /**
     * All of these are Strings, including FrTime, ToTime, Date and SltDur, so any time or duration
     * arithmetic requires callers to parse them and to handle null, because unset fields stay
     * null.
     */
    private String FrTime,ToTime,SubID,
            SubName,
            Date,
            Day,
            PerID,
            PeriodId,
            CourseName,
            PrgName,SubDesc,
            SecID,
            SecName,
            StaffNm,
            PerNm,
            StF1,
            DeptID,
            DeptName,
            InId,
            InstName,
            AcYr,FacilityNm, FacID,
            SemID,
            PrID,
            SemName,
            CrID,
            SptCls,
            SltDur,
            _id,
            title,
            cnlRsn,
            subChaptr,
            TmTbId,
            type,
            start;
    /**
     * TtID here and TmTbId above are separate fields, as are PerID and PeriodId and _id and
     * objectId; no setter copies one into the other, so code must read the same field it wrote.
     */
    private String TtID, LocNm, objectId, LocBtch,BatID;

    /**
     * Starts as an empty ArrayList, so getBatch never returns null on a new instance; only
     * setBatch(null) or a direct null write can make it null.
     */
    private List<Schedule_Batch> Batch = new ArrayList<>();

    /**
     * Primitive, so it defaults to false, unlike the object fields, which default to null.
     */
    private boolean isBatchSubj;

    public String getAcYr() {
        return AcYr;
    }

    public String getBatID() {
        return BatID;
    }


    /**
     * Returns the live list rather than a copy, so adding to the result changes this Schedule.
     */
    public List<Schedule_Batch> getBatch() {
        return Batch;
    }

    /**
     * cnlRsn has no setter in this class, so only direct field writes fill it.
     */
    public String getCnlRsn() {
        return cnlRsn;
    }

    public String getCourseName() {
        return CourseName;
    }

    /**
     * CrID has a getter but no setter here, so it stays null unless the private field is written
     * directly, for example by reflection.
     */
    public String getCrID() {
        return CrID;
    }

    public String getDate() {
        return Date;
    }

    public String getDay() {
        return Day;
    }

    public String getDeptID() {
        return DeptID;
    }

    public String getDeptName() {
        return DeptName;
    }

    public String getFacID() {
        return FacID;
    }

    public String getFacilityNm() {
        return FacilityNm;
    }

    public String getFrTime() {
        return FrTime;
    }

    public String getInId() {
        return InId;
    }

    public String getInstName() {
        return InstName;
    }

    public String getLocBtch() {
        return LocBtch;
    }

    public String getLocNm() {
        return LocNm;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getPerID() {
        return PerID;
    }

    /**
     * Like CrID, PerNm has no setter in this class.
     */
    public String getPerNm() {
        return PerNm;
    }

    public String getPeriodId() {
        return PeriodId;
    }

    public String getPrID() {
        return PrID;
    }

    public String getPrgName() {
        return PrgName;
    }

    public String getSecID() {
        return SecID;
    }

    public String getSecName() {
        return SecName;
    }

    public String getSemID() {
        return SemID;
    }

    public String getSemName() {
        return SemName;
    }

    public String getSltDur() {
        return SltDur;
    }

    public String getSptCls() {
        return SptCls;
    }

    /**
     * StF1 also has no setter here.
     */
    public String getStF1() {
        return StF1;
    }

    public String getStaffNm() {
        return StaffNm;
    }

    public String getStart() {
        return start;
    }

    public String getSubChaptr() {
        return subChaptr;
    }

    public String getSubDesc() {
        return SubDesc;
    }

    public String getSubID() {
        return SubID;
    }

    public String getSubName() {
        return SubName;
    }



    public String getTitle() {
        return title;
    }

    /**
     * TmTbId likewise has no setter here.
     */
    public String getTmTbId() {
        return TmTbId;
    }

    public String getToTime() {
        return ToTime;
    }

    public String getTtID() {
        return TtID;
    }

    public String getType() {
        return type;
    }

    public String get_id() {
        return _id;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setPrgName(String prgName) {
        PrgName = prgName;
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

    public void setSltDur(String sltDur) {
        SltDur = sltDur;
    }

    public void setSptCls(String sptCls) {
        SptCls = sptCls;
    }


    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setSubChaptr(String subChaptr) {
        this.subChaptr = subChaptr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public void setTtID(String ttID) {
        TtID = ttID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setPerID(String perID) {
        PerID = perID;
    }

    public void setPeriodId(String periodId) {
        PeriodId = periodId;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setInstName(String instName) {
        InstName = instName;
    }

    public void setSubName(String subName) {
        SubName = subName;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setFacilityNm(String facilityNm) {
        FacilityNm = facilityNm;
    }

    public void setFacID(String facID) {
        FacID = facID;
    }

    public void setLocNm(String locNm) {
        LocNm = locNm;
    }

    public void setLocBtch(String locBtch) {
        LocBtch = locBtch;
    }

    public void setSubDesc(String subDesc) {
        SubDesc = subDesc;
    }

    public void setBatID(String batID) {
        BatID = batID;
    }

    public void setDay(String day) {
        Day = day;
    }

    public void setFrTime(String frTime) {
        FrTime = frTime;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setSubID(String subID) {
        SubID = subID;
    }

    /**
     * Replaces the list reference as a whole instead of copying elements; passing null removes the
     * empty-list default set at construction.
     */
    public void setBatch(List<Schedule_Batch> batch) {
        Batch = batch;
    }

    /**
     * Unlike Batch, AddLoc and SubStaff have no initializer, so their getters return null until
     * the setters run.
     */
    private List<ScheduleAddLocation> AddLoc;
    private List<SubStaffs> SubStaff;

    public boolean isBatchSubj() {
        return isBatchSubj;
    }

    public List<ScheduleAddLocation> getAddLoc() {
        return AddLoc;
    }

    public void setAddLoc(List<ScheduleAddLocation> addLoc) {
        AddLoc = addLoc;
    }

    public void setBatchSubj(boolean batchSubj) {
        isBatchSubj = batchSubj;
    }

    public List<SubStaffs> getSubStaff() {
        return SubStaff;
    }

    public void setSubStaff(List<SubStaffs> subStaff) {
        SubStaff = subStaff;
    }

    /**
     * isTask and taskData are independent: setTaskData does not set isTask, so code that checks
     * isTask must also call setTask.
     */
    private boolean isTask;
    /**
     * When Java serialization writes a Schedule, it also writes taskData and every element of
     * Batch, AddLoc and SubStaff, so each of those types must be serializable or writing throws
     * NotSerializableException.
     */
    private TaskData taskData;

    public boolean isTask() {
        return isTask;
    }

    public void setTask(boolean task) {
        this.isTask = task;
    }

    public TaskData getTaskData() {
        return taskData;
    }

    public void setTaskData(TaskData taskData) {
        this.taskData = taskData;
    }
}
