/*
 * Holds an image's imgId and imgNm strings in public fields that also have matching getters and
 * setters.
 */
package com.milevel.camuapp.ui.visitor;

public class VisitorImg {
    public String imgId;
    public String imgNm;

    public String getImgId() {
        return imgId;
    }

    public String getImgNm() {
        return imgNm;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgNm(String imgNm) {
        this.imgNm = imgNm;
    }
}
