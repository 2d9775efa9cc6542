package com.milevel.camuapp.events;

/**
 * Outcome of an ImageUpload: on success the uploaded file's id (from the server), name and local
 * path; on failure only isUploaded false.
 */
public class ImageUploadEvent {

    private boolean isUploaded;
    private String fileID;
    private String fileName;
    private String filePath;

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
