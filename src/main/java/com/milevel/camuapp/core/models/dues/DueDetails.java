/*
 * Holds one institution's dues: its ID, its name, the outstanding amount and the paid amount, all
 * as text.
 */
package com.milevel.camuapp.core.models.dues;

public class DueDetails {
    public String InId;
    public String InsNm;
    public String OutStng;
    /**
     * A String holding an amount here, unlike the boolean paid flag in BillData.
     */
    public String Paid;

    public String getInId() {
        return InId;
    }

    public String getInsNm() {
        return InsNm;
    }

    public String getOutStng() {
        return OutStng;
    }

    public String getPaid() {
        return Paid;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setInsNm(String insNm) {
        InsNm = insNm;
    }

    public void setOutStng(String outStng) {
        OutStng = outStng;
    }

    public void setPaid(String paid) {
        Paid = paid;
    }
}
