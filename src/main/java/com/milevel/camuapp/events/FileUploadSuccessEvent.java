/*
 * Describes an uploaded file by its key, plus optional AttDur, local key, name and url. Four
 * constructors fill growing prefixes of these fields, and setters can fill or replace any of them
 * later.
 */
package com.milevel.camuapp.events;

public class FileUploadSuccessEvent {

    /**
     * Fields not passed to the chosen constructor and not set later stay null, so readers must
     * allow for null.
     */
    private String AttDur;
    private String fileKey;
    private String localFileKey;
    private String fileName;
    private String url;


    /**
     * Only fileKey is set here; the other four fields remain null.
     */
    public FileUploadSuccessEvent( String fileKey) {
        this.fileKey = fileKey;
    }

    public String getAttDur() {
        return AttDur;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalFileKey() {
        return localFileKey;
    }

    public String getUrl() {
        return url;
    }

    public void setAttDur(String attDur) {
        AttDur = attDur;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalFileKey(String localFileKey) {
        this.localFileKey = localFileKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FileUploadSuccessEvent(String fileKey, String attDur) {
        this.fileKey = fileKey;
        AttDur = attDur;
    }

    public FileUploadSuccessEvent(String fileKey, String attDur, String localFileKey) {
        this.fileKey = fileKey;
        AttDur = attDur;
        this.localFileKey = localFileKey;
    }

    /**
     * Sets all five fields; the argument order is fileKey, attDur, localFileKey, fileName, url.
     */
    public FileUploadSuccessEvent(String fileKey, String attDur, String localFileKey, String fileName, String url) {
        this.fileKey = fileKey;
        AttDur = attDur;
        this.localFileKey = localFileKey;
        this.fileName = fileName;
        this.url = url;
    }
}
