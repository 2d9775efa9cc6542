/*
 * Holds a WhoisfreeModel reference that stays null after default construction until the setter
 * assigns it.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;

public class WhoIsFreeListItemClickEvent {

    private WhoisfreeModel whoisfreeModel;

    public WhoisfreeModel getWhoisfreeModel() {
        return whoisfreeModel;
    }

    public void setWhoisfreeModel(WhoisfreeModel whoisfreeModel) {
        this.whoisfreeModel = whoisfreeModel;
    }
}
