package com.alsavio.gtct.beans;


/**
 * A file uploaded with a chat message: its folder under the chat root and its name.
 */
public class ChatFilesBean {
    private String subFolder;
    private String fileName;

    public String getSubFolder() {
        return subFolder;
    }

    public void setSubFolder(String subFolder) {
        this.subFolder = subFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
