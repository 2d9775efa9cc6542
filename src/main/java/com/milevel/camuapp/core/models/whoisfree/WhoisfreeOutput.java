/*
 * Holds the list of WhoisfreeModel entries in a private data field; setData keeps the given list
 * reference.
 */
package com.milevel.camuapp.core.models.whoisfree;

import java.util.List;

public class WhoisfreeOutput {
    private List<WhoisfreeModel> data;

    public List<WhoisfreeModel> getData() {
        return data;
    }

    public void setData(List<WhoisfreeModel> data) {
        this.data = data;
    }


}
