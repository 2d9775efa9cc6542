/*
 * Pairs an Attendance payload with an Error that holds a single code string; errors has a getter
 * but no setter.
 */
package com.milevel.camuapp.core.models;

import java.io.Serializable;

public class AttendanceOutput implements Serializable {

    private Error errors;

    private Attendance data;

    public Attendance getData() {
        return data;
    }

    public void setData(Attendance data) {
        this.data = data;
    }

    public Error getErrors() {
        return errors;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing AttendanceOutput; within this
     * file it also hides java.lang.Error.
     */
    public class Error implements Serializable {


        private String code;

        public String getCodes() {
            return code;
        }
    }
}
