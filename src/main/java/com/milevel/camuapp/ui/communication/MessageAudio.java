package com.milevel.camuapp.ui.communication;

/**
 * The attachment part of the voice-message upload answer ({@code output.data.attch}): the stored
 * file name and the duration sent with the upload.
 */
public class MessageAudio {

    private String Name;
    private String Duration;

    public String getDuration() {
        return Duration;
    }

    public String getName() {
        return Name;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setName(String name) {
        Name = name;
    }
}
