/*
 * Serializable holder for one attachment's four string fields, with a no-argument constructor and
 * a getter and setter per field; it is not listed among AppDatabase's entities, so no table in the
 * shown schema stores it directly.
 */
package com.milevel.camuapp.persistence;

import androidx.room.Entity;

import java.io.Serializable;

@Entity
public class Attach implements Serializable {
    public String AttDur;
    public String AttNm;
    public String AttTyp;
    public String AttUrl;

    public Attach() {
    }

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
