/*
 * Wraps one message string, held in a public field and also returned by the getter.
 */
package com.milevel.camuapp.events;

public class MessageComposeEvent {

    public String message;

    public MessageComposeEvent(String message){
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
