/*
 * Request body carrying AcYr, InId and PrID as public strings, all null until assigned.
 */
package com.milevel.camuapp.core.models.admission;

public class InstitutePostQuery {
    public String AcYr;

    public String getAcYr() {
        return AcYr;
    }

    public String getInId() {
        return InId;
    }

    public String getPrID() {
        return PrID;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    /**
     * InId and PrID share one declaration, so both are public like AcYr.
     */
    public String InId, PrID;
}
