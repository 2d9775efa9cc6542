package com.milevel.camuapp.core.models;

/**
 * One option of a CamuHorizontalOptionsMenu: tag is the option's key, label the text shown,
 * position its index in the menu.
 */
public class CamuHorizontalOption {

    private String tag;
    private String label;
    private int position;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
