/*
 * Carries a single int position, held in a public field and also returned by its getter.
 */
package com.milevel.camuapp.events;

public class DashBoardInstituteSelectedEvent {

    public int position;

    public DashBoardInstituteSelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
