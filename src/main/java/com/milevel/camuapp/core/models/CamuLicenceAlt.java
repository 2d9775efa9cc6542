package com.milevel.camuapp.core.models;

import java.io.Serializable;

/**
 * The licence alert sent with the login answer (camuAlt: {msg, isOverDue}). A null msg means
 * there is nothing to show.
 */
public class CamuLicenceAlt implements Serializable {

    private String msg;
    private boolean isOverDue;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOverDue() {
        return isOverDue;
    }

    public void setOverDue(boolean overDue) {
        isOverDue = overDue;
    }
}
