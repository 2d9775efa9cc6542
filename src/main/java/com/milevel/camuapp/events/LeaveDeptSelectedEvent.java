/*
 * Pairs a message with a LeaveData reference; both public fields are set by the constructor and
 * also returned by getters.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.leave.LeaveData;

public class LeaveDeptSelectedEvent {

    public LeaveData data;
    public String message;

    public LeaveDeptSelectedEvent(String message, LeaveData data) {
        this.message = message;
        this.data = data;
    }

    public LeaveData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
