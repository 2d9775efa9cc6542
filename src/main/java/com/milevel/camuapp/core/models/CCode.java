package com.milevel.camuapp.core.models;

/**
 * A code/label pair from the server (staff categories with their staff count, appointment types,
 * visitor categories). JSON keys: code, text, staffCnt. isSelected is the screen's selection state
 * and starts false.
 */
public class CCode {

    private String code;
    private String text;
    private int staffCnt;
    private boolean isSelected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStaffCnt() {
        return staffCnt;
    }

    public void setStaffCnt(int staffCnt) {
        this.staffCnt = staffCnt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
