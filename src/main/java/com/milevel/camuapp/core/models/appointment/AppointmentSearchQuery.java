package com.milevel.camuapp.core.models.appointment;

/**
 * Request body for the appointment visitor search (POST /appmnt/search): the institution id and
 * the text typed (matched against the visitor's name, mobile number or voter id). The answer also
 * carries the appointment types and reasons of the institution.
 */
public class AppointmentSearchQuery {
    private String InId;
    private String SrchTxt;

    public void setInId(String inId) {
        InId = inId;
    }

    public void setSrchTxt(String srchTxt) {
        SrchTxt = srchTxt;
    }
}
