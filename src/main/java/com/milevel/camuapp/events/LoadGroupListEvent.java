/*
 * Marker object without fields; only its type is meaningful.
 */
package com.milevel.camuapp.events;

public class LoadGroupListEvent {
    public LoadGroupListEvent() {
    }

}
