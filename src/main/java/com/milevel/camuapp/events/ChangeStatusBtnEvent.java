/*
 * Carries one status string, set at construction and exposed read-only.
 */
package com.milevel.camuapp.events;

public class ChangeStatusBtnEvent {
    private String Status;

    public ChangeStatusBtnEvent(String status) {
        Status = status;
    }

    public String getStatus() {
        return Status;
    }
}
