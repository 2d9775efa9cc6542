package com.milevel.camuapp.events;

/**
 * Posted when the communication message type is confirmed; messageType is "" when none was picked.
 */
public class CommunicationMessageTypeEvent {

    private String messageType;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
