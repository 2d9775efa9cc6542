/*
 * Pairs a category name with its overdue amount, both as strings; overdues is declared below the
 * accessors that use it.
 */
package com.milevel.camuapp.core.models.dues;

public class DueCategryDetails {
    private String catNm;

    public String getCatNm() {
        return catNm;
    }

    public String getOverdues() {
        return overdues;
    }

    public void setCatNm(String catNm) {
        this.catNm = catNm;
    }

    public void setOverdues(String overdues) {
        this.overdues = overdues;
    }

    private String overdues;
}
