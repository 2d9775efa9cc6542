/*
 * Holds one group admin entry as four string fields, each read and written through a plain getter
 * and setter with no checks, so any field stays null until its setter runs.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class GrupAdminInfo {
    private String code;
    private String PhotoImgID;

    public String getCode() {
        return code;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getStfID() {
        return StfID;
    }

    public String getStffNm() {
        return StffNm;
    }

    /**
     * StfID and StffNm are declared after the getters that read them, which Java allows.
     */
    private String StfID;
    private String StffNm;


    public void setCode(String code) {
        this.code = code;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setStfID(String stfID) {
        StfID = stfID;
    }

    public void setStffNm(String stffNm) {
        StffNm = stffNm;
    }


}
