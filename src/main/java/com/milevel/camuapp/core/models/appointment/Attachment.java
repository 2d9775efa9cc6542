/*
 * A name and AttchId pair. BookAppointmentPostQuery sends a list of these as AttchIds.
 */
package com.milevel.camuapp.core.models.appointment;

public class Attachment {

    public String getAttchId() {
        return AttchId;
    }

    public String getName() {
        return Name;
    }

    public void setAttchId(String attchId) {
        AttchId = attchId;
    }

    public void setName(String name) {
        Name = name;
    }

    private String Name;
    private String AttchId;

}
