/*
 * Stateless marker object; it has no fields, so only its type signals anything.
 */
package com.milevel.camuapp.events;

public class ConfigReceivedEvent {

    public ConfigReceivedEvent() {
    }
}
