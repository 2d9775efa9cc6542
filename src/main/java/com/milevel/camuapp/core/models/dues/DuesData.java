/*
 * Summarises dues: a list of DueDetails entries plus overall paid and total amounts, held as text.
 */
package com.milevel.camuapp.core.models.dues;

import java.util.List;

public class DuesData {
    public List<DueDetails> Details;
    /**
     * Nothing here keeps PaidAmt or TotalAmt in step with the Details entries.
     */
    public String PaidAmt;
    public String TotalAmt;

    public List<DueDetails> getDetails() {
        return Details;
    }

    public String getPaidAmt() {
        return PaidAmt;
    }

    public String getTotalAmt() {
        return TotalAmt;
    }

    public void setDetails(List<DueDetails> details) {
        Details = details;
    }

    public void setPaidAmt(String paidAmt) {
        PaidAmt = paidAmt;
    }

    public void setTotalAmt(String totalAmt) {
        TotalAmt = totalAmt;
    }
}
