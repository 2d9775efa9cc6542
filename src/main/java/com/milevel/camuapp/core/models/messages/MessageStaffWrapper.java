/*
 * Holds a list of MessageStaffs entries in the public staff field, stored and returned by
 * reference.
 */
package com.milevel.camuapp.core.models.messages;

import java.util.List;

public class MessageStaffWrapper {
    public List<MessageStaffs> staff;

    public List<MessageStaffs> getStaff() {
        return staff;
    }

    public void setStaff(List<MessageStaffs> staff) {
        this.staff = staff;
    }
}
