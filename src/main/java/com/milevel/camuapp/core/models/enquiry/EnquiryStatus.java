/*
 * Holds four string values under the Enq_ names shown; like EnquiryActive, they are kept as text,
 * and every field is public and null until set.
 */
package com.milevel.camuapp.core.models.enquiry;

/**
 * Callers that total or compare these values must parse them first, since no numeric form is
 * stored.
 */
public class EnquiryStatus {
    public String Enq_Active;
    public String Enq_Appln_Issued;
    public String Enq_Appln_Submitted;
    public String Enq_Lost;

    //getter methods
    public String getEnq_Active() {
        return Enq_Active;
    }
    public String getEnq_Appln_Issued() {
        return Enq_Appln_Issued;
    }
    public String getEnq_Appln_Submitted() {
        return Enq_Appln_Submitted;
    }
    public String getEnq_Lost() {
        return Enq_Lost;
    }

    //setter methods
    public void setEnq_Active(String value) {
        this.Enq_Active = value;
    }
    public void setEnq_Appln_Issued(String value) {
        this.Enq_Appln_Issued = value;
    }
    public void setEnq_Appln_Submitted(String value) {
        this.Enq_Appln_Submitted = value;
    }
    public void setEnq_Lost(String value) {
        this.Enq_Lost = value;
    }
}
