/*
 * Outer holder with one public output field of type MessageOutput, plus its accessors.
 */
package com.milevel.camuapp.core.models.messages;

public class MessageWrapper {


    public MessageOutput output;

    public MessageOutput getOutput() {
        return output;
    }

    public void setOutput(MessageOutput output) {
        this.output = output;
    }
}
