/*
 * Serializable holder for one Login value, kept in a public field that also has matching
 * accessors.
 */
package com.milevel.camuapp.core.models;

import java.io.Serializable;

public class LoginOutput  implements Serializable {
    public Login data;

    public Login getData() {
        return data;
    }

    public void setData(Login data) {
        this.data = data;
    }
}
