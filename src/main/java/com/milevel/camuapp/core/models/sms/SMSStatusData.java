/*
 * Status of one SMS: Stus, MoAt and a list of SMSStatusLog entries. It has getters only, so
 * nothing in this class sets these values.
 */
package com.milevel.camuapp.core.models.sms;

import java.util.List;

public class SMSStatusData {
    private String Stus;
    private List<SMSStatusLog> Log;
    private String MoAt;

    public List<SMSStatusLog> getLog() {
        return Log;
    }

    public String getMoAt() {
        return MoAt;
    }

    public String getStus() {
        return Stus;
    }
}
