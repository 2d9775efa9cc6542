/*
 * Wrapper holding a single TPContentForUpdate in the field data, read and written through plain
 * accessors.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import com.milevel.camuapp.core.models.teachingplan.TPContentForUpdate;

class TPContent {
    private TPContentForUpdate data;

    public TPContentForUpdate getData() {
        return data;
    }

    public void setData(TPContentForUpdate data) {
        this.data = data;
    }

    public TPContent() {}
}
