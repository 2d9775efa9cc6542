/*
 * Describes one staff entry: _id, SuNa, FoNa, Gend, DOB, Desi, EmpCat and PhotoImgID as text, plus
 * a selection flag. It is Serializable, and every field is a String except the boolean flag, so it
 * serializes without further types.
 */
package com.milevel.camuapp.core.models.messages;

import java.io.Serializable;

public class MessageStaffs implements Serializable {
    public String _id;
    public String SuNa;
    public String FoNa;
    public String Gend;
    /**
     * Kept as text; nothing here parses or checks the date.
     */
    public String DOB;
    public String Desi;
    public String EmpCat;
    public String PhotoImgID;

    /**
     * Private and false by default; setSelected changes it and isSelected reads it, and Java
     * serialization keeps it because it is not transient.
     */
    private boolean isSelected;

    public String getDOB() {
        return DOB;
    }

    public String getDesi() {
        return Desi;
    }

    public String getEmpCat() {
        return EmpCat;
    }

    public String getFoNa() {
        return FoNa;
    }

    public String getGend() {
        return Gend;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getSuNa() {
        return SuNa;
    }

    public String get_id() {
        return _id;
    }



    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setDesi(String desi) {
        Desi = desi;
    }

    public void setEmpCat(String empCat) {
        EmpCat = empCat;
    }

    public void setFoNa(String foNa) {
        FoNa = foNa;
    }

    public void setGend(String gend) {
        Gend = gend;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setSuNa(String suNa) {
        SuNa = suNa;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
