/*
 * Empty marker object; it holds no state beyond its type.
 */
package com.milevel.camuapp.events;

public class MessageStaffBackPressedEvent {

    public MessageStaffBackPressedEvent() {
    }
}
