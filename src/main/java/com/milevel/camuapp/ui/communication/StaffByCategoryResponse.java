package com.milevel.camuapp.ui.communication;

import com.milevel.camuapp.core.models.CCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff counts of one institution by employee category ({@code output.data} of
 * getStaffCountByEmpCategory): the number of all staff and one CCode (code, text, staffCnt) per
 * category. The list is mutable: the screens put an "all staff" entry in front.
 */
public class StaffByCategoryResponse {

    private int totalCnt;
    private List<CCode> empCats = new ArrayList<>();

    public List<CCode> getEmpCats() {
        return empCats;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setEmpCats(List<CCode> empCats) {
        this.empCats = empCats;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
}
