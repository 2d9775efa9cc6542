/*
 * Empty marker object with no fields; only its type carries meaning.
 */
package com.milevel.camuapp.events;

public class AddVisitorEvent {
    public AddVisitorEvent() {

    }
}
