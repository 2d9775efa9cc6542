/*
 * Middle layer of the dashboard response: holds one DashBoardData as data.
 */
package com.milevel.camuapp.core.models.admission;

public class DashBoardOutput {

    public DashBoardData getData() {
        return data;
    }

    public void setData(DashBoardData data) {
        this.data = data;
    }

    public DashBoardData data;
}
