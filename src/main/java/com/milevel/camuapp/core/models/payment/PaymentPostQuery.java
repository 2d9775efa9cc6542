/*
 * Query for fetching payments: an InId, a FromDt to ToDt range and a StatusCode, all plain
 * strings. The fields are public and also have getters and setters, so both routes read and change
 * the same values.
 */
package com.milevel.camuapp.core.models.payment;

public class PaymentPostQuery {

    public String FromDt;
    public String getFromDt() {
        return FromDt;
    }

    public void setFromDt(String fromDt) {
        FromDt = fromDt;
    }


    public String InId;
    public String ToDt;
    public String StatusCode;

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getToDt() {
        return ToDt;
    }

    public void setToDt(String toDt) {
        ToDt = toDt;
    }
}
