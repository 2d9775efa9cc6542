/*
 * Middle layer of the institute response: a public list of InstituteData entries.
 */
package com.milevel.camuapp.core.models.admission;

import java.util.List;

public class InstituteOutput {

    public List<InstituteData> getData() {
        return data;
    }

    public void setData(List<InstituteData> data) {
        this.data = data;
    }

    public List<InstituteData> data;

}
