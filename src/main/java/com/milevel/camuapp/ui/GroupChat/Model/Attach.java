/*
 * Describes one attachment through four public strings, AttDur, AttNm, AttTyp and AttUrl, which
 * can be read directly or through the matching getters and setters. GroupChatsData holds one in
 * its Attch field.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class Attach {

    public String AttDur;
    public String AttNm;
    public String AttTyp;
    public String AttUrl;


    public String getAttDur() {
        return AttDur;
    }

    public String getAttNm() {
        return AttNm;
    }

    public String getAttTyp() {
        return AttTyp;
    }

    public String getAttUrl() {
        return AttUrl;
    }

    public void setAttDur(String attDur) {
        AttDur = attDur;
    }

    public void setAttNm(String attNm) {
        AttNm = attNm;
    }

    public void setAttTyp(String attTyp) {
        AttTyp = attTyp;
    }

    public void setAttUrl(String attUrl) {
        AttUrl = attUrl;
    }
}
