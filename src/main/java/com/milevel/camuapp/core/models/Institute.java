/*
 * Serializable read-only holder of _id, Name and an isRgltn flag that defaults to false; it has no
 * setters.
 */
package com.milevel.camuapp.core.models;

import java.io.Serializable;

public class Institute implements Serializable {

    private String _id,Name;
    private boolean isRgltn;

    public String getName() {
        return Name;
    }

    public String get_id() {
        return _id;
    }

    public boolean isRgltn() {
        return isRgltn;
    }
}
