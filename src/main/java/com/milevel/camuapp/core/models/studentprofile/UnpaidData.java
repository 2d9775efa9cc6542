/*
 * Holds one unpaid bill entry as six private String fields behind getters and setters.
 * PendingAmount is text, so summing or comparing amounts needs parsing by the caller, and DueDate
 * is not parsed either.
 */
package com.milevel.camuapp.core.models.studentprofile;

public class UnpaidData {

    private String BillNo;
    private String PendingAmount;
    private String _id;
    private String DueDate;
    private String BillItemDesc;
    /**
     * Stored as a String, not a boolean, so callers compare its text instead of testing it
     * directly, and a value that was never set returns null from getIsOverdue.
     */
    private String isOverdue;

    public String getBillItemDesc() {
        return BillItemDesc;
    }

    public String getBillNo() {
        return BillNo;
    }

    public String getDueDate() {
        return DueDate;
    }

    public String getIsOverdue() {
        return isOverdue;
    }

    public String getPendingAmount() {
        return PendingAmount;
    }

    public String get_id() {
        return _id;
    }


    public void setBillItemDesc(String billItemDesc) {
        BillItemDesc = billItemDesc;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public void setIsOverdue(String isOverdue) {
        this.isOverdue = isOverdue;
    }

    public void setPendingAmount(String pendingAmount) {
        PendingAmount = pendingAmount;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
