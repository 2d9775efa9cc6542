/*
 * Holds one AttendanceTypeData under data, the middle layer between AttendanceTypeWrapper and the
 * settings themselves.
 */
package com.milevel.camuapp.core.models.assignment;

public class AttendanceTypeOutput {
    public AttendanceTypeData data;

    public AttendanceTypeData getData() {
        return data;
    }

    public void setData(AttendanceTypeData data) {
        this.data = data;
    }
}
