package com.milevel.camuapp.events;

/**
 * Asks the list fragment named by targetClassName (its TAG) to clear its highlighted row.
 */
public class ListItemDeselectEvent {

    private String targetClassName;

    public String getTargetClassName() {
        return targetClassName;
    }

    public void setTargetClassName(String targetClassName) {
        this.targetClassName = targetClassName;
    }
}
