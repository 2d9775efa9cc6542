/*
 * Wraps one Staff reference in a private field exposed only through a getter.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.staff.Staff;

public class StaffSelectionEvent {

    private Staff staff;

    public StaffSelectionEvent(Staff staff) {
        this.staff = staff;

    }

    public Staff getStaff() {
        return staff;
    }
}
