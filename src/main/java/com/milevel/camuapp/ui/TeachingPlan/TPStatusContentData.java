/*
 * Holds a list of TPSubjectStatus in the public field data, which the plain getter and setter also
 * read and write.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import com.milevel.camuapp.core.models.teachingplan.TPSubjectStatus;

import java.util.List;

class TPStatusContentData {
    public List<TPSubjectStatus> data;

    public List<TPSubjectStatus> getData() {
        return data;
    }

    public void setData(List<TPSubjectStatus> data) {
        this.data = data;
    }

    public TPStatusContentData() {}
}
