/*
 * Links a row's adapter position to a download reference id and, later, a local file path. The
 * two-argument constructor sets the position and id and leaves the path null. The no-argument
 * constructor leaves the position and id at 0 and the path null until the setters run.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class DownloadResponse {

    private int adapterPosition;
    private long downloadREfID;
    /**
     * Null until setLocalPath is called; neither constructor sets it.
     */
    private String localPath;

    public DownloadResponse(int adapterPosition, long downloadREfID) {
        this.adapterPosition = adapterPosition;
        this.downloadREfID = downloadREfID;
    }

    public DownloadResponse() {

    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public long getDownloadREfID() {
        return downloadREfID;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setDownloadREfID(long downloadREfID) {
        this.downloadREfID = downloadREfID;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
