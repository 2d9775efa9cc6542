/*
 * Groups three lists of CCode entries, nationalId, gender and category, with getters and setters.
 * The lists are stored and returned by reference, and a list never set stays null.
 */
package com.milevel.camuapp.ui.visitor;

import com.milevel.camuapp.core.models.visitor.CCode;

import java.util.List;

public class CategoryResponse {
    private List<CCode> nationalId;
    private List<CCode> gender;
    private List<CCode> category;

    public List<CCode> getCategory() {
        return category;
    }

    public List<CCode> getGender() {
        return gender;
    }

    public List<CCode> getNationalId() {
        return nationalId;
    }

    public void setCategory(List<CCode> category) {
        this.category = category;
    }

    public void setGender(List<CCode> gender) {
        this.gender = gender;
    }

    public void setNationalId(List<CCode> nationalId) {
        this.nationalId = nationalId;
    }
}
