/*
 * Gson target for the staff search response: the JSON field staff fills the list of
 * StaffSelectionData that StaffSelectionDialog reads through getStaff.
 */
package com.milevel.camuapp.ui.visitor;

import java.util.List;

public class StaffSelectionWrapper {
    public List<StaffSelectionData> staff;

    public List<StaffSelectionData> getStaff() {
        return staff;
    }

    public void setStaff(List<StaffSelectionData> staff) {
        this.staff = staff;
    }
}
