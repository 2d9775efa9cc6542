/*
 * Holds one entry as private String fields FoNa, LeaveSt, LvTy, PhotoImgID, SuNa and _id, each
 * with a getter and setter that store and return it unchanged.
 */
package com.milevel.camuapp.core.models.whoisfree;

public class WhoisfreeModel {

    public String getFoNa() {
        return FoNa;
    }

    public String getLeaveSt() {
        return LeaveSt;
    }

    public String getLvTy() {
        return LvTy;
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

    public void setFoNa(String foNa) {
        FoNa = foNa;
    }

    public void setLeaveSt(String leaveSt) {
        LeaveSt = leaveSt;
    }

    public void setLvTy(String lvTy) {
        LvTy = lvTy;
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

    /**
     * The fields come after the accessors; Java lets methods use instance fields wherever in the
     * class they are declared.
     */
    private String FoNa;
    private String LeaveSt;
    private String LvTy;
    private String PhotoImgID;
    private String SuNa;
    private String _id;


}
