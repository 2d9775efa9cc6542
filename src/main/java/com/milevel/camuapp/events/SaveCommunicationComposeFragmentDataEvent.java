/*
 * Holds one doSave flag, which stays false until setDoSave is called.
 */
package com.milevel.camuapp.events;

public class SaveCommunicationComposeFragmentDataEvent {

    private boolean doSave;

    public boolean isDoSave() {
        return doSave;
    }

    public void setDoSave(boolean doSave) {
        this.doSave = doSave;
    }
}
