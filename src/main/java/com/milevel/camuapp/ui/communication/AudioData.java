package com.milevel.camuapp.ui.communication;

/**
 * A voice clip recorded on this device for the communication being composed: the file path and
 * its duration text ("mm:ss").
 */
public class AudioData {

    private String path;
    private String dur;

    public AudioData() {
    }

    public String getDur() {
        return dur;
    }

    public String getPath() {
        return path;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
