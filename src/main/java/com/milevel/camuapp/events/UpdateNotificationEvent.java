/*
 * Marker object with no fields; only its type conveys anything.
 */
package com.milevel.camuapp.events;

public class UpdateNotificationEvent {
    public UpdateNotificationEvent() {
    }
}
