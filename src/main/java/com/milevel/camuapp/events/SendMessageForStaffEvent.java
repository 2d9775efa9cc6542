/*
 * Holds one message string in a public field, with a getter that returns it.
 */
package com.milevel.camuapp.events;

public class SendMessageForStaffEvent {

    public String message;

    public SendMessageForStaffEvent(String message){
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
