/*
 * Holds one student's dues in a class listing: admission number, name, status, bill category, the
 * bill lines and a total.
 */
package com.milevel.camuapp.core.models.dues;

import java.util.List;

public class DuesClassData {
    public String AdmNum;
    public String BillCatNa;
    public List<DuesClassBill> Bills;
    /**
     * Private, and like BillCatNa and StudStatus it has a getter but no setter here.
     */
    private String PhotoImgID;
    public String StuNm;
    public String StudStatus;
    /**
     * Total is stored text; nothing here checks it against the sum of the Bills amounts.
     */
    public String Total;

    public String getAdmNum() {
        return AdmNum;
    }

    public String getBillCatNa() {
        return BillCatNa;
    }

    public List<DuesClassBill> getBills() {
        return Bills;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getStuNm() {
        return StuNm;
    }

    public String getStudStatus() {
        return StudStatus;
    }

    public String getTotal() {
        return Total;
    }

    public void setAdmNum(String admNum) {
        AdmNum = admNum;
    }

    public void setBills(List<DuesClassBill> bills) {
        Bills = bills;
    }


    public void setStuNm(String stuNm) {
        StuNm = stuNm;
    }

    public void setTotal(String total) {
        Total = total;
    }
}
