/*
 * Holds one message string in a public field, also returned by its getter.
 */
package com.milevel.camuapp.events;

public class MessageViewComposeEvent {

    public String message;

    public MessageViewComposeEvent(String message){
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
