package com.dalrivo.xml;

/**
 * 已下载的节文件
 */
public class CompleteFileData {

    /** Section number within the lecture. */
    private String fileID;
    /** Bare file name inside BundleFlag.saveVideo. */
    private String fileName;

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
}
