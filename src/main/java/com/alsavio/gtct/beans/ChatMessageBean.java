/*
 * Models one chat message with its sender and receiver, text, time, a viewed flag and optional
 * details of an attached file. Gson annotations map two boolean fields onto keys that begin with
 * "is". A transient flag marks the first message of a day and is never serialized. A nested
 * comparator orders messages by date.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;
import java.util.Comparator;
import java.util.Date;

/**
 * One chat message, stored as a map field keyed by its timestamp in the chat document.
 */
public class ChatMessageBean {
    private String id;
    private String documentId;
    private int senderId;
    private int receiverId;
    private String senderType;
    private String message;
    private Date dateTime;
    /**
     * Gson reads and writes this field under the key isViewed, so renaming the Java field leaves
     * the stored key unchanged. With no setter, the value comes only from deserialization or
     * reflection.
     */
    @SerializedName("isViewed")
    private boolean viewed;
    private String fileName;
    private String readableName;
    private String fileType;
    /**
     * Held as a String exactly as given; nothing here parses it into a byte count.
     */
    private String fileSize;
    /**
     * Mapped to the key isFileUploadCompleted. It defaults to false, so a new message reads as not
     * uploaded until the flag is set.
     */
    @SerializedName("isFileUploadCompleted")
    private boolean fileUploadCompleted;
    /**
     * transient keeps this flag out of both Gson output and Java serialization, so it reads false
     * after any deserialization and must be set again on the loaded list.
     */
    private transient boolean startOfTheDay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isViewed() {
        return viewed;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getReadableName() {
        return readableName;
    }

    public void setReadableName(String readableName) {
        this.readableName = readableName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFileUploadCompleted() {
        return fileUploadCompleted;
    }

    public void setFileUploadCompleted(boolean fileUploadCompleted) {
        this.fileUploadCompleted = fileUploadCompleted;
    }

    public boolean isStartOfTheDay() {
        return startOfTheDay;
    }

    public void setStartOfTheDay(boolean startOfTheDay) {
        this.startOfTheDay = startOfTheDay;
    }

    /**
     * Oldest message first, the order in which ChatActivity reads its list.
     */
    public static class SortByDateTimeDESC implements Comparator<ChatMessageBean> {
        @Override
        public int compare(ChatMessageBean a, ChatMessageBean b) {
            // A message with a null dateTime compares equal to any other message instead of
            // throwing a NullPointerException.
            if (a.dateTime == null || b.dateTime == null) {
                return 0;
            }
            // Date.compareTo gives ascending order, so a message sent at 09:00 sorts before one
            // sent at 10:30 on the same day.
            return a.dateTime.compareTo(b.dateTime);
        }
    }
}
