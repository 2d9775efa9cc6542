/*
 * Empty marker object holding no state; only its type carries meaning.
 */
package com.milevel.camuapp.events;

public class AttendanceSummaryBackPressedEvent {
    public AttendanceSummaryBackPressedEvent() {
    }
}
