/*
 * Holds one int position, given to the constructor and readable directly or through the getter.
 */
package com.milevel.camuapp.events;

public class DashBoardProgramSelectedEvent {

    public int position;

    public DashBoardProgramSelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
