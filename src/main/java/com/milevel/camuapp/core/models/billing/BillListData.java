/*
 * Pairs a bill list title with an array of student IDs; both are null until set.
 */
package com.milevel.camuapp.core.models.billing;

public class BillListData {
    public String[] StudIDs;

    public String[] getStudIDs() {
        return StudIDs;
    }

    public String getTitle() {
        return Title;
    }

    public void setStudIDs(String[] studIDs) {
        StudIDs = studIDs;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String Title;
}
