/*
 * Mutable record of one payment request, holding amounts, cheque number, payment mode, requester
 * and staff names, status, remarks and attachments. Every field is private and reached through a
 * getter, and every field but attchs also has a setter. Amnt is kept as text while AprvdAmnt and
 * PndngAmnt are int, so those two hold only whole numbers and read as 0 when never set.
 */
package com.milevel.camuapp.core.models.payment;

import com.milevel.camuapp.core.models.PaymentAttch;

import java.util.ArrayList;

public class PaymentData {

    private String Amnt;
    /**
     * An unset value and a real zero both read as 0, so this field alone cannot tell them apart.
     */
    private int AprvdAmnt;
    private String BPDtl;
    private String ChqNo;
    private String InId;
    private String PMode;
    private int PndngAmnt;

    /**
     * The accessors for RcrdDt come before its field declaration; Java allows a field to be
     * declared after the methods that use it.
     */
    public String getRcrdDt() {
        return RcrdDt;
    }

    public void setRcrdDt(String rcrdDt) {
        RcrdDt = rcrdDt;
    }

    private String RcrdDt;
    /**
     * Remarks and Rmrk are separate fields with their own accessors; setting one leaves the other
     * unchanged.
     */
    private String Remarks;
    private String Rmrk;
    private String RqstName;
    private String StaffName;
    private String Stus;
    private String _id;

    public ArrayList<PaymentAttch> getAttchs() {
        return attchs;
    }

    /**
     * Nothing in this class assigns attchs, so it stays null until filled by other means.
     * getAttchs returns this same list, so changes made to the returned list show up in this
     * object.
     */
    private ArrayList<PaymentAttch> attchs;

    public String getAmnt() {
        return Amnt;

    }

    public void setAmnt(String amnt) {
        Amnt = amnt;
    }

    public int getAprvdAmnt() {
        return AprvdAmnt;
    }

    public void setAprvdAmnt(int aprvdAmnt) {
        AprvdAmnt = aprvdAmnt;
    }

    public String getBPDtl() {
        return BPDtl;
    }

    public void setBPDtl(String BPDtl) {
        this.BPDtl = BPDtl;
    }

    public String getChqNo() {
        return ChqNo;
    }

    public void setChqNo(String chqNo) {
        ChqNo = chqNo;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String getPMode() {
        return PMode;
    }

    public void setPMode(String PMode) {
        this.PMode = PMode;
    }

    public int getPndngAmnt() {
        return PndngAmnt;
    }

    public void setPndngAmnt(int pndngAmnt) {
        PndngAmnt = pndngAmnt;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getRmrk() {
        return Rmrk;
    }

    public void setRmrk(String rmrk) {
        Rmrk = rmrk;
    }

    public String getRqstName() {
        return RqstName;
    }

    public void setRqstName(String rqstName) {
        RqstName = rqstName;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    public String getStus() {
        return Stus;
    }

    public void setStus(String stus) {
        Stus = stus;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
