package com.milevel.camuapp.core.models.staff;

import java.util.List;

/**
 * Answer of the staff search: {"staff":[...]} at the top level.
 */
public class StaffWrapper {

    private List<Staff> staff;

    public List<Staff> getStaff() {
        return staff;
    }

    public void setStaff(List<Staff> staff) {
        this.staff = staff;
    }
}
