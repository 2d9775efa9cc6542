/*
 * Wraps a single MessageSendData in its public data field, with plain accessors.
 */
package com.milevel.camuapp.core.models.messages;

public class MessageSendOutput {
    public MessageSendData data;

    public MessageSendData getData() {
        return data;
    }

    public void setData(MessageSendData data) {
        this.data = data;
    }
}
