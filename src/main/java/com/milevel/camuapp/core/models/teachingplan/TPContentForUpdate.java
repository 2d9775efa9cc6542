/*
 * Bundles a TPSubject as Content with a list of TPAssignedPeriod entries and a numeric variance.
 * No logic links the three.
 */
package com.milevel.camuapp.core.models.teachingplan;

import java.util.List;

public class TPContentForUpdate {
    public TPSubject Content;
    public List<TPAssignedPeriod> AssignedPeriods;
    /**
     * variance is a primitive double, so it reads 0.0 when never set, while the other two fields
     * read null.
     */
    private double variance;

    public List<TPAssignedPeriod> getAssignedPeriods() {
        return AssignedPeriods;
    }

    public TPSubject getContent() {
        return Content;
    }

    public double getVariance() {
        return variance;
    }

    public void setAssignedPeriods(List<TPAssignedPeriod> assignedPeriods) {
        AssignedPeriods = assignedPeriods;
    }

    public void setContent(TPSubject content) {
        Content = content;
    }

    public void setVariance(double variance) {
        this.variance = variance;
    }
}
