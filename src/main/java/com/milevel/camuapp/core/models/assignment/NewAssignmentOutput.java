/*
 * Holds a private list of NewAssignments under data, which stays null until setData is called and
 * is returned as stored.
 */
package com.milevel.camuapp.core.models.assignment;

import java.util.List;

public class NewAssignmentOutput {
    private List<NewAssignments> data;

    public List<NewAssignments> getData() {
        return data;
    }

    public void setData(List<NewAssignments> data) {
        this.data = data;
    }
}
