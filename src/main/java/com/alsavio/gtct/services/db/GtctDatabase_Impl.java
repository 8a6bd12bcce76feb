/*
 * Builds the SQLite open helper for the app's Room database and supplies the schema for two
 * tables, cart_items and message_count, at schema version 7. When a file is opened, RoomOpenHelper
 * calls back into the anonymous delegate: createAllTables for a new file, dropAllTables then
 * createAllTables on a destructive migration, onValidateSchema to check the tables, and onOpen
 * once the file is ready, which also starts the invalidation tracker built by
 * createInvalidationTracker. clearAllTables empties both tables, and gtctdao lazily hands out one
 * DAO shared by every caller of this database.
 */
package com.alsavio.gtct.services.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GtctDatabase_Impl extends GtctDatabase {
  // Lazily created DAO; volatile so a thread that reads it as non-null in gtctdao sees a fully
  // built instance without taking the lock.
  private volatile GTCTDAO _gTCTDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 7 is the schema version. The first string after the delegate is the identity hash
    // that createAllTables stores, and the second is another hash RoomOpenHelper also accepts when
    // it compares the stored hash on open; if the stored value equals neither, opening fails
    // instead of running against a schema this code does not describe.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list must stay in step with _columnsCartItems in onValidateSchema.
        // AUTOINCREMENT makes SQLite keep the highest id used in sqlite_sequence, so ids of
        // deleted rows are not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cart_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `isOffer` INTEGER NOT NULL, `itemName` TEXT, `regionalItemName` TEXT, `itemBrand` TEXT, `imagePath` TEXT, `stock` REAL NOT NULL, `quantity` TEXT, `salesRate` REAL NOT NULL, `dummyRate` REAL NOT NULL, `discountPercentage` REAL NOT NULL, `totalAmount` REAL NOT NULL, `minReportingQty` TEXT, `isCustomQty` INTEGER NOT NULL, `specialRequest` TEXT)");
        // id has no AUTOINCREMENT, so callers supply the key, and a second insert with the same id
        // conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_count` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The table holds a single row under the fixed key 42; INSERT OR REPLACE overwrites that
        // row, so running creation again never adds a second hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '431979541160a59e9238282762bd463f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the app tables are dropped; room_master_table stays, and createAllTables rewrites
        // its hash afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `cart_items`");
        _db.execSQL("DROP TABLE IF EXISTS `message_count`");
        // mCallbacks holds callbacks added on the database builder and is null when none were
        // added; onCreate and onOpen repeat the same null check and index loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker is started and before the builder callbacks run, so queries
        // issued from an onOpen callback already go through this database and a working tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers left in the file before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column gives its name, declared type, NOT NULL flag and primary-key
        // position (1 for id, 0 for every other column). The map is compared whole with what
        // TableInfo.read finds in the file, so an extra, missing or retyped column fails
        // validation.
        final HashMap<String, TableInfo.Column> _columnsCartItems = new HashMap<String, TableInfo.Column>(18);
        _columnsCartItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("isOffer", new TableInfo.Column("isOffer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("itemName", new TableInfo.Column("itemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("regionalItemName", new TableInfo.Column("regionalItemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("itemBrand", new TableInfo.Column("itemBrand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("stock", new TableInfo.Column("stock", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("quantity", new TableInfo.Column("quantity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("salesRate", new TableInfo.Column("salesRate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("dummyRate", new TableInfo.Column("dummyRate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("discountPercentage", new TableInfo.Column("discountPercentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("minReportingQty", new TableInfo.Column("minReportingQty", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("isCustomQty", new TableInfo.Column("isCustomQty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("specialRequest", new TableInfo.Column("specialRequest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty: the table is expected to have no foreign keys and no indices, and
        // any found in the file make the two descriptions unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCartItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCartItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCartItems = new TableInfo("cart_items", _columnsCartItems, _foreignKeysCartItems, _indicesCartItems);
        final TableInfo _existingCartItems = TableInfo.read(_db, "cart_items");
        // A mismatch returns at once with both descriptions, and RoomOpenHelper then throws with
        // this text, so message_count is not checked. Example: a file whose cart_items lacks
        // specialRequest shows 17 columns under Found against 18 under Expected.
        if (!_infoCartItems.equals(_existingCartItems)) {
          return new RoomOpenHelper.ValidationResult(false, "cart_items(com.alsavio.gtct.beans.CartItemBean).\n"
                  + " Expected:\n" + _infoCartItems + "\n"
                  + " Found:\n" + _existingCartItems);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageCount = new HashMap<String, TableInfo.Column>(2);
        _columnsMessageCount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageCount.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageCount = new TableInfo("message_count", _columnsMessageCount, _foreignKeysMessageCount, _indicesMessageCount);
        final TableInfo _existingMessageCount = TableInfo.read(_db, "message_count");
        if (!_infoMessageCount.equals(_existingMessageCount)) {
          return new RoomOpenHelper.ValidationResult(false, "message_count(com.alsavio.gtct.beans.MessageCountBean).\n"
                  + " Expected:\n" + _infoMessageCount + "\n"
                  + " Found:\n" + _existingMessageCount);
        }
        // Reached only when both tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "431979541160a59e9238282762bd463f", "e09ba7b146d65b6a12b3c8d0edb51267");
    // A null configuration.name gives an in-memory database; otherwise the name picks the file the
    // factory opens.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty; only the two table names listed can
    // be observed, and observers for any other name are rejected.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cart_items","message_count");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cart_items`");
      _db.execSQL("DELETE FROM `message_count`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the checkpoint and VACUUM below still run before the
      // exception leaves the method.
      super.endTransaction();
      // Writes the write-ahead log back into the main file; the cursor is closed at once because
      // only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When this method is called within an outer
      // transaction, endTransaction leaves that transaction open, VACUUM is skipped and the freed
      // space is not reclaimed yet.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GTCTDAO gtctdao() {
    // Fast path without locking once the DAO exists; the second null check under the lock stops
    // two threads that both saw null from each building one.
    if (_gTCTDAO != null) {
      return _gTCTDAO;
    } else {
      synchronized(this) {
        if(_gTCTDAO == null) {
          _gTCTDAO = new GTCTDAO_Impl(this);
        }
        return _gTCTDAO;
      }
    }
  }
}
