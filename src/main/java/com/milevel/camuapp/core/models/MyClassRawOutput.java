/*
 * Holds a list of MyClassRaw entries in a public field, which is null until it is set or assigned.
 */
package com.milevel.camuapp.core.models;

import java.util.List;

public class MyClassRawOutput {
    public List<MyClassRaw> data;

    public List<MyClassRaw> getData() {
        return data;
    }

    public void setData(List<MyClassRaw> data) {
        this.data = data;
    }
}
