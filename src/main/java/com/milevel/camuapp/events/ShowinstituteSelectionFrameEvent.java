/*
 * Bundles a string list, an int position and a header string, all public and set by the
 * constructor.
 */
package com.milevel.camuapp.events;

import java.util.List;

public class ShowinstituteSelectionFrameEvent {

    public List<String> stringList;

    public int position;

    public String header;


    public ShowinstituteSelectionFrameEvent(List<String> stringList, int position, String header){

        // The list reference itself is stored, so later changes to the caller's list show through.
        this.stringList= stringList;
        this.position = position;
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public int getPosition() {
        return position;
    }

    public List<String> getStringList() {
        return stringList;
    }
}
