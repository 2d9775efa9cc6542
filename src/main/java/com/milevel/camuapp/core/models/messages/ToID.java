/*
 * Wraps one recipient ID, given at construction and changeable later through setToId.
 */
package com.milevel.camuapp.core.models.messages;

public class ToID {
    public String ToId;

    public ToID(String toId) {
        ToId = toId;
    }

    public String getToId() {
        return ToId;
    }

    public void setToId(String toId) {
        ToId = toId;
    }
}
