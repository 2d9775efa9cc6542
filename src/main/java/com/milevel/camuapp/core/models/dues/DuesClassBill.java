/*
 * One bill line in a class's dues: an amount and a description, both stored as text.
 */
package com.milevel.camuapp.core.models.dues;

public class DuesClassBill {
    public String Amt;
    public String Desc;

    public String getAmt() {
        return Amt;
    }

    public String getDesc() {
        return Desc;
    }

    public void setAmt(String amt) {
        Amt = amt;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }
}
