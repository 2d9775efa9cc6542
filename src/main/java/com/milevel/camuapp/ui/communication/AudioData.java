package com.milevel.camuapp.ui.communication;

/**
 * A voice clip recorded on this device for the communication being composed: the file path, its
 * duration text ("mm:ss") and, once uploaded, its entry in the send list.
 */
public class AudioData {

    private String path;
    private String dur;
    private SendRequestAudio upload;

    public AudioData() {
    }

    public String getDur() {
        return dur;
    }

    public String getPath() {
        return path;
    }

    public SendRequestAudio getUpload() {
        return upload;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUpload(SendRequestAudio upload) {
        this.upload = upload;
    }
}
