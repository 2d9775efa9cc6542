/*
 * Serializable holder for one audio attachment: its id, name and duration, all kept as strings.
 */
package com.milevel.camuapp.ui.Messages;

import java.io.Serializable;

public class AudioModel implements Serializable {

    private String AttchID;
    private String AttchName;
    private String Duration;

    public String getAttchID() {
        return AttchID;
    }

    public void setAttchID(String attchID) {
        AttchID = attchID;
    }

    public String getAttchName() {
        return AttchName;
    }

    public void setAttchName(String attchName) {
        AttchName = attchName;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

}
