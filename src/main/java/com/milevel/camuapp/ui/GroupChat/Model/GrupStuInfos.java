/*
 * Holds one student entry of a group as four string fields with plain getters and setters;
 * GrupInfoData keeps a list of these, and each field stays null until its setter runs.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class GrupStuInfos {

    public String getCode() {
        return code;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getStuNm() {
        return StuNm;
    }

    public String getStudID() {
        return StudID;
    }

    private String code;
    private String PhotoImgID;
    private String StuNm;
    private String StudID;


    public void setCode(String code) {
        this.code = code;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setStuNm(String stuNm) {
        StuNm = stuNm;
    }

    public void setStudID(String studID) {
        StudID = studID;
    }
}
