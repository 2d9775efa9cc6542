/*
 * Pairs cnt with a Status string; both fields are private and readable only through getters.
 */
package com.milevel.camuapp.core.models.sms;

public class SMSStatusLog {


    private String cnt;

    public String getCnt() {
        return cnt;
    }

    public String getStatus() {
        return Status;
    }

    private String Status;
}
