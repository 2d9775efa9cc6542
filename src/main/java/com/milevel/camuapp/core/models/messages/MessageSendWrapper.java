/*
 * Outermost layer: output leads to MessageSendOutput, whose data field holds the MessageSendData.
 */
package com.milevel.camuapp.core.models.messages;

public class MessageSendWrapper {
    public MessageSendOutput output;

    public MessageSendOutput getOutput() {
        return output;
    }

    public void setOutput(MessageSendOutput output) {
        this.output = output;
    }
}
