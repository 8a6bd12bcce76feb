/*
 * Holds a per-conversation summary for an admin and a client: ids, names, two counters, the last
 * message text and two millisecond timestamps, with plain getters and setters. toString formats
 * the timestamps as Dates. The nested comparator orders beans by newPostInsertedAt so that the
 * most recent post comes first.
 */
package com.alsavio.gtct.beans;

import java.util.Comparator;
import java.util.Date;

@SuppressWarnings("ALL")
public class ChatSeenStatusBean {
    /**
     * Counts are plain ints with no bounds check, and a setter accepts negative values unchanged.
     */
    private int adminId, adminLocationId, adminCount, clientId, clientCount;
    private String adminName, clientName, clientPhoneNo;
    private String lastMessage;
    /**
     * Both timestamps are epoch milliseconds, the unit java.util.Date takes. The default is 0, and
     * the comparator treats 0 or any negative value as having no post time.
     */
    private long lastUpdatedAt, newPostInsertedAt;


    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public int getAdminLocationId() {
        return adminLocationId;
    }

    public void setAdminLocationId(int adminLocationId) {
        this.adminLocationId = adminLocationId;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientPhoneNo() {
        return clientPhoneNo;
    }

    public void setClientPhoneNo(String clientPhoneNo) {
        this.clientPhoneNo = clientPhoneNo;
    }

    public int getClientCount() {
        return clientCount;
    }

    public void setClientCount(int clientCount) {
        this.clientCount = clientCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public long getNewPostInsertedAt() {
        return newPostInsertedAt;
    }

    public void setNewPostInsertedAt(long newPostInsertedAt) {
        this.newPostInsertedAt = newPostInsertedAt;
    }

    /**
     * Timestamps print through Date.toString in the device time zone. An unset value of 0 shows as
     * the epoch instant rather than as empty.
     */
    @Override
    public String toString() {
        return "ChatSeenStatusBean{" +
                "adminId=" + adminId +
                "adminName=" + adminName +
                "adminLocationId=" + adminLocationId +
                ", adminCount=" + adminCount +
                ", clientId=" + clientId +
                ", clientName=" + clientName +
                ", clientPhoneNo=" + clientPhoneNo +
                ", clientCount=" + clientCount +
                ", lastMessage='" + lastMessage + '\'' +
                ", lastUpdatedAt=" + new Date(lastUpdatedAt) +
                ", newPostInsertedAt=" + new Date(newPostInsertedAt) +
                '}';
    }

    // Newest post first; entries without a post time come after those with one
    public static class SortByDateTimeDESC implements Comparator<ChatSeenStatusBean> {
        /**
         * Compares dates when both entries have a post time above 0. For a=2000 and b=1000, new
         * Date(1000).compareTo(new Date(2000)) is -1, so a sorts before b. An entry without a post
         * time sorts after one with it, and two without one compare as equal.
         */
        @Override
        public int compare(ChatSeenStatusBean a, ChatSeenStatusBean b) {
            // The date comparison runs only when both values are strictly positive; otherwise the
            // fallback below decides.
            if (a.getNewPostInsertedAt() > 0 && b.getNewPostInsertedAt() > 0) {
                Date first = new Date(a.getNewPostInsertedAt());
                Date last = new Date(b.getNewPostInsertedAt());
                // Date.compareTo compares the underlying millis, the same as Long.compare(bTime,
                // aTime). Equal times return 0, leaving their relative order to the sort
                // algorithm.
                return last.compareTo(first);
            }
            // With a=0 and b=500, Boolean.compare(true, false) is 1, so a goes after b. With a=500
            // and b=-1 the result is -1. With a=0 and b=0 the result is 0.
            return Boolean.compare(b.getNewPostInsertedAt() > 0, a.getNewPostInsertedAt() > 0);
        }
    }
}
