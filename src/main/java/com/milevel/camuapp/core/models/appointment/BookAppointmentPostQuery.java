/*
 * Write-only request object for booking: it has setters and no getters. Its lists of
 * AppointmentDetails and Attachment entries and its four string ids are stored as given.
 */
package com.milevel.camuapp.core.models.appointment;

import java.util.List;

public class BookAppointmentPostQuery {
    /**
     * Unlike AppointmentLog, this list starts null until setAppmntDtls is called.
     */
    private List<AppointmentDetails> AppmntDtls;
    private List<Attachment> AttchIds;
    private String InId, Typ, UserId, VtrId;

    public void setAppmntDtls(List<AppointmentDetails> appmntDtls) {
        AppmntDtls = appmntDtls;
    }

    public void setAttchIds(List<Attachment> attchIds) {
        AttchIds = attchIds;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setTyp(String typ) {
        Typ = typ;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setVtrId(String vtrId) {
        VtrId = vtrId;
    }
}
