/*
 * Carries a single postQuery string, set once and exposed only through a getter.
 */
package com.milevel.camuapp.events;

public class InstituteDashBoardSelectionEvent {

    private String postQuery;

    public InstituteDashBoardSelectionEvent(String postQuery) {

        this.postQuery = postQuery;
    }

    public String getPostQuery() {
        return postQuery;
    }
}
