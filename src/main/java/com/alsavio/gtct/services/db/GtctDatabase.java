package com.alsavio.gtct.services.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.MessageCountBean;

/**
 * The app's Room database "gtctClient": the local cart and the unread chat count.
 */
@Database(entities = {CartItemBean.class, MessageCountBean.class}, version = 7, exportSchema = false)
public abstract class GtctDatabase extends RoomDatabase {
    public abstract GTCTDAO gtctdao();
}
