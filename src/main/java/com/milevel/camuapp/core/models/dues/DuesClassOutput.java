/*
 * Holds a list of DuesClassData entries under data; getData returns that list itself.
 */
package com.milevel.camuapp.core.models.dues;

import java.util.List;

public class DuesClassOutput {
    public List<DuesClassData> data;

    public List<DuesClassData> getData() {
        return data;
    }

    public void setData(List<DuesClassData> data) {
        this.data = data;
    }
}
