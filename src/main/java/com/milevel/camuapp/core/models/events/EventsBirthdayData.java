/*
 * Collects three lists, staff, student and HolidEventList, in one object; each field is private,
 * and its setter stores the given list itself, so later changes to that list show through the
 * getter.
 */
package com.milevel.camuapp.core.models.events;

import java.util.List;

public class EventsBirthdayData {
    private List<StaffData> staff;
    private List<StudentData> student;
    private List<HolidayEventsData> HolidEventList;

    public List<StaffData> getStaff() {
        return staff;
    }

    public void setStaff(List<StaffData> staffData) {
        this.staff = staffData;
    }

    public List<StudentData> getStudent() {
        return student;
    }

    public void setStudent(List<StudentData> student) {
        this.student = student;
    }

    public List<HolidayEventsData> getHolidEventList() {
        return HolidEventList;
    }

    public void setHolidEventList(List<HolidayEventsData> holidEventList) {
        this.HolidEventList = holidEventList;
    }
}
