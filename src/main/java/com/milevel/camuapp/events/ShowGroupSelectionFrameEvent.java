/*
 * Bundles a list of strings, a position and a header; all are public fields set by the
 * constructor.
 */
package com.milevel.camuapp.events;

import java.util.List;

public class ShowGroupSelectionFrameEvent {

    public List<String> stringsList;

    /**
     * Stored as given, with no check against the list's size.
     */
    public int position;

    public String header;


    public ShowGroupSelectionFrameEvent(List<String> stringsList, int position, String header){

        this.stringsList= stringsList;
        this.position = position;
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public int getPosition() {
        return position;
    }

    public List<String> getStringsList() {
        return stringsList;
    }
}
