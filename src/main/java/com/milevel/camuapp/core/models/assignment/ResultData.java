package com.milevel.camuapp.core.models.assignment;

/**
 * output.data of the assign-assignment answer: assigned is true when the server assigned it.
 */
public class ResultData {

    private boolean assigned;

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }
}
