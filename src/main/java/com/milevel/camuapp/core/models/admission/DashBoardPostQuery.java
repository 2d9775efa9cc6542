/*
 * Request body with a current-date string and InId. Both fields are public and start null.
 */
package com.milevel.camuapp.core.models.admission;

public class DashBoardPostQuery {
    public String CurrDt;

    public String getCurrDt() {
        return CurrDt;
    }

    public String getInId() {
        return InId;
    }

    public void setCurrDt(String currDt) {
        CurrDt = currDt;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String InId;
}
