/*
 * Package-private holder of one ToId, which the empty constructor leaves null.
 */
package com.milevel.camuapp.core.models.messages;

import java.io.Serializable;

class SingleMessageID implements Serializable {
    private String ToId;

    public String getToId() {
        return ToId;
    }

    public SingleMessageID() {}
}
