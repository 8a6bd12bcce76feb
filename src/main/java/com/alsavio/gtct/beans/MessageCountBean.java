package com.alsavio.gtct.beans;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of the table message_count: the unread chat count.
 */
@Entity(tableName = "message_count")
public class MessageCountBean {
    @PrimaryKey
    private int id;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
