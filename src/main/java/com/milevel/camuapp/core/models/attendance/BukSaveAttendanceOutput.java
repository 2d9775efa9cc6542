/*
 * Holds an optional Error with a code; no setters exist, so outside code can only read these
 * fields.
 */
package com.milevel.camuapp.core.models.attendance;

import java.io.Serializable;

public class BukSaveAttendanceOutput implements Serializable {
    private Error errors;

    /**
     * Within this file, Error names this nested class rather than java.lang.Error.
     */
    public static class Error implements Serializable {
        private String code;

        public String getCodes() {
            return this.code;
        }
    }

    public Error getErrors() {
        return this.errors;
    }
}
