/*
 * Groups the values needed to address one chat conversation: document ids, sender and receiver
 * details, a root folder and message topics. It is a plain mutable holder with one getter and one
 * setter per field. Nothing is validated or derived, and toString renders every field for logging.
 */
package com.alsavio.gtct.beans;

public class ChatConfigBean {
    /**
     * Nine String fields, all null until set; no setter trims or checks them.
     */
    private String chatDocId, lastSeenStatusDocId, senderType, senderName, senderPhoneNo, receiverName,
            rootFolder, messageTopic, messageSubTopic;
    /**
     * Ids are ints and default to 0, so a bean whose setters were never called cannot be told
     * apart from one with an id of 0.
     */
    private int senderId, receiverId;

    public String getChatDocId() {
        return chatDocId;
    }

    public void setChatDocId(String chatDocId) {
        this.chatDocId = chatDocId;
    }

    public String getLastSeenStatusDocId() {
        return lastSeenStatusDocId;
    }

    public void setLastSeenStatusDocId(String lastSeenStatusDocId) {
        this.lastSeenStatusDocId = lastSeenStatusDocId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhoneNo() {
        return senderPhoneNo;
    }

    public void setSenderPhoneNo(String senderPhoneNo) {
        this.senderPhoneNo = senderPhoneNo;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRootFolder() {
        return rootFolder;
    }

    public void setRootFolder(String rootFolder) {
        this.rootFolder = rootFolder;
    }

    public String getMessageTopic() {
        return messageTopic;
    }

    public void setMessageTopic(String messageTopic) {
        this.messageTopic = messageTopic;
    }

    public String getMessageSubTopic() {
        return messageSubTopic;
    }

    public void setMessageSubTopic(String messageSubTopic) {
        this.messageSubTopic = messageSubTopic;
    }

    /**
     * Wraps each String value in single quotes but leaves the two ints bare. A null String prints
     * as 'null' because string concatenation turns null into the text null. Fields appear in the
     * order chatDocId, lastSeenStatusDocId, senderType, senderId, then the remaining sender,
     * receiver and topic values.
     */
    @Override
    public String toString() {
        return "ChatConfigBean{" +
                "chatDocId='" + chatDocId + '\'' +
                ", lastSeenStatusDocId='" + lastSeenStatusDocId + '\'' +
                ", senderType='" + senderType + '\'' +
                ", senderId=" + senderId +
                ", senderName='" + senderName + '\'' +
                ", senderPhoneNo='" + senderPhoneNo + '\'' +
                ", receiverId=" + receiverId +
                ", receiverName='" + receiverName + '\'' +
                ", rootFolder='" + rootFolder + '\'' +
                ", messageTopic='" + messageTopic + '\'' +
                ", messageSubTopic='" + messageSubTopic + '\'' +
                '}';
    }
}
