/*
 * Carries one student's meal record from the scanner flow to MealDetailsFragment. It is
 * Serializable so that MessManagementActivity can put it in a Bundle under the key MLTM. Fields
 * are public and read through getters; only mealTm and mlStsId have setters.
 */
package com.milevel.camuapp.ui.messManagement;

import java.io.Serializable;

public class MealStuData implements Serializable {
    public String mlTmId;
    public String stuId;
    public String atchUrl;
    public String stuNme;
    public String stuPhoto;
    public String stuRollNo;
    /**
     * Sent together with InId as the request body when staff confirm the meal.
     */
    public String mlStsId;
    public String mlTypId;
    public String msCde;
    public String msNme;
    public String mlTyNme;
    /**
     * Must hold a colour string that Color.parseColor accepts, because the details screen tints
     * the meal type label with it.
     */
    public String mlTyCr;
    public String code;
    /**
     * Becomes the toolbar title when the details screen opens.
     */
    public String mealTm;
    public String InId;

    public String getInId() {
        return InId;
    }

    public String getMlTmId() {
        return mlTmId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getAtchUrl() {
        return atchUrl;
    }

    public String getStuNme() {
        return stuNme;
    }

    public String getStuPhoto() {
        return stuPhoto;
    }

    public String getStuRollNo() {
        return stuRollNo;
    }

    public String getMlStsId() {
        return mlStsId;
    }

    public String getMlTypId() {
        return mlTypId;
    }

    public String getMsCde() {
        return msCde;
    }

    public String getMsNme() {
        return msNme;
    }

    public String getMlTyNme() {
        return mlTyNme;
    }

    public String getMlTyCr() {
        return mlTyCr;
    }

    public String getCode() {
        return code;
    }

    public String getMealTm() {
        return mealTm;
    }

    public void setMealTm(String mealTm) {
        this.mealTm = mealTm;
    }

    public void setMlStsId(String mlStsId) {
        this.mlStsId = mlStsId;
    }
}
