/*
 * Holds the homework details as a list under data; the list stays null until set and is returned
 * by reference.
 */
package com.milevel.camuapp.core.models.assignment;

import java.util.List;

public class HomeWorkDetailsOutput {
    public List<HomeWorkDetailsData> data;

    public List<HomeWorkDetailsData> getData() {
        return data;
    }

    public void setData(List<HomeWorkDetailsData> data) {
        this.data = data;
    }
}
