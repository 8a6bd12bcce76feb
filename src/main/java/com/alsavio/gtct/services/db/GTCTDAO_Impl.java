/*
 * Implements GTCTDAO on Room for two tables: cart_items, whose rows the queries find by userId,
 * locationId, itemId and isOffer, and message_count. Each write binds its arguments into a
 * prebuilt statement or insertion adapter and runs it in its own transaction, returning a row id
 * or the number of rows changed. Each one-shot read binds the same key, runs a pooled
 * RoomSQLiteQuery and maps the first row or all rows. getCartCount and getMessageCount instead
 * return LiveData that Room queries again whenever their table changes.
 */
package com.alsavio.gtct.services.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.CartQtyBean;
import com.alsavio.gtct.beans.MessageCountBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The GTCTDAO of the Room database, in the form Room 2.4.2 generates. A cart row is one item of one
 * user in one shop (locationId), an offer line apart from the plain item (isOffer).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GTCTDAO_Impl implements GTCTDAO {
  // The database that every statement, query and transaction in this class runs against; all
  // prepared statements are built on it in the constructor.
  private final RoomDatabase __db;

  // Inserts whole CartItemBean rows; it is built once in the constructor and reused by
  // insertToCart.
  private final EntityInsertionAdapter<CartItemBean> __insertionAdapterOfCartItemBean;

  private final EntityInsertionAdapter<MessageCountBean> __insertionAdapterOfMessageCountBean;

  // Each SharedSQLiteStatement below holds one fixed UPDATE or DELETE. Its acquire gives a
  // compiled statement for that SQL and release returns it, so each method pairs the two in a
  // try/finally.
  private final SharedSQLiteStatement __preparedStmtOfUpdateItem;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStock;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSpecialRequest;

  private final SharedSQLiteStatement __preparedStmtOfUpdateQuantity;

  private final SharedSQLiteStatement __preparedStmtOfRemoveItem;

  private final SharedSQLiteStatement __preparedStmtOfClearCart;

  private final SharedSQLiteStatement __preparedStmtOfClearMessageCount;

  public GTCTDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCartItemBean = new EntityInsertionAdapter<CartItemBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key for a new row, while
        // a nonzero id is inserted as given. OR ABORT makes a key clash throw instead of replacing
        // the existing row.
        return "INSERT OR ABORT INTO `cart_items` (`id`,`userId`,`locationId`,`itemId`,`isOffer`,`itemName`,`regionalItemName`,`itemBrand`,`imagePath`,`stock`,`quantity`,`salesRate`,`dummyRate`,`discountPercentage`,`totalAmount`,`minReportingQty`,`isCustomQty`,`specialRequest`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartItemBean value) {
        // Argument positions 1 to 18 follow the column list in the INSERT text exactly, so adding
        // or moving a column means changing both together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getLocationId());
        stmt.bindLong(4, value.getItemId());
        // Booleans are stored as 1 or 0, which matches how the readers turn isOffer and
        // isCustomQty back into booleans with != 0.
        stmt.bindLong(5, value.isOffer() ? 1 : 0);
        bindString(stmt, 6, value.getItemName());
        bindString(stmt, 7, value.getRegionalItemName());
        bindString(stmt, 8, value.getItemBrand());
        bindString(stmt, 9, value.getImagePath());
        stmt.bindDouble(10, value.getStock());
        // quantity and minReportingQty are bound as text, not numbers, and come back as strings in
        // getAllCartItems.
        bindString(stmt, 11, value.getQuantity());
        stmt.bindDouble(12, value.getSalesRate());
        stmt.bindDouble(13, value.getDummyRate());
        stmt.bindDouble(14, value.getDiscountPercentage());
        stmt.bindDouble(15, value.getTotalAmount());
        bindString(stmt, 16, value.getMinReportingQty());
        stmt.bindLong(17, value.isCustomQty() ? 1 : 0);
        bindString(stmt, 18, value.getSpecialRequest());
      }
    };
    this.__insertionAdapterOfMessageCountBean = new EntityInsertionAdapter<MessageCountBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting a count whose id already exists overwrites that row.
        // Repeated saves under id 1 therefore keep a single row, the one getMessageCount reads.
        return "INSERT OR REPLACE INTO `message_count` (`id`,`count`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageCountBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCount());
      }
    };
    this.__preparedStmtOfUpdateItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameters fill these columns by position, not by name; updateItem shows which argument
        // lands in which column.
        return "UPDATE cart_items SET minReportingQty = ?, salesRate = ?, discountPercentage = ?, dummyRate = ?, stock = ? WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
      }
    };
    this.__preparedStmtOfUpdateStock = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE cart_items SET stock = ? WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
      }
    };
    this.__preparedStmtOfUpdateSpecialRequest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE cart_items SET specialRequest = ? WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
      }
    };
    this.__preparedStmtOfUpdateQuantity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE cart_items SET quantity = ?, isCustomQty = ? WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
      }
    };
    this.__preparedStmtOfRemoveItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cart_items WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
      }
    };
    this.__preparedStmtOfClearCart = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cart_items WHERE userId = ? AND locationId = ?";
      }
    };
    this.__preparedStmtOfClearMessageCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this empties message_count entirely.
        return "DELETE FROM message_count";
      }
    };
  }

  // Binds SQL NULL for a null string and the text otherwise, so optional bean fields can be null
  // without a failed bind; only the cart insertion adapter uses it.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Runs the insert inside its own transaction and returns the new row id. If the insert throws,
  // setTransactionSuccessful is skipped and endTransaction in finally rolls the transaction back.
  @Override
  public long insertToCart(final CartItemBean product) {
    // Fails at once if the calling thread is inside a suspending transaction, where this blocking
    // call may not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCartItemBean.insertAndReturnId(product);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Binds by position: variantName goes to minReportingQty, quantity to salesRate, price to
  // discountPercentage, mrp to dummyRate and discount to stock. storeId matches locationId,
  // productId matches itemId and isCombo matches isOffer. Returns the number of rows changed,
  // which is 0 when the key matches no cart row.
  @Override
  public int updateItem(final int userId, final int storeId, final int productId, final String variantName, final double quantity, final double price, final double mrp, final double discount, final boolean isCombo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateItem.acquire();
    int _argIndex = 1;
    // A null variantName stores SQL NULL in minReportingQty instead of failing the bind.
    if (variantName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, variantName);
    }
    _stmt.bindDouble(2, quantity);
    _stmt.bindDouble(3, price);
    _stmt.bindDouble(4, mrp);
    _stmt.bindDouble(5, discount);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, storeId);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, productId);
    _argIndex = 9;
    final int _tmp = isCombo ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    // The statement is bound before the transaction begins, and only executeUpdateDelete runs
    // inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran and otherwise rolls back.
      // release then hands the statement back, and both steps run even when the update throws.
      __db.endTransaction();
      __preparedStmtOfUpdateItem.release(_stmt);
    }
  }

  // Sets only stock for the row matching the user, the location (storeId), the item (productId)
  // and isOffer (isCombo). Returns the number of rows changed, which is 0 if the item is not in
  // that cart.
  @Override
  public int updateStock(final int userId, final int storeId, final int productId, final double stock, final boolean isCombo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStock.acquire();
    _stmt.bindDouble(1, stock);
    int _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, storeId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, productId);
    _argIndex = 5;
    final int _tmp = isCombo ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStock.release(_stmt);
    }
  }

  // Replaces specialRequest for one cart row. Passing null clears it to SQL NULL, which
  // getSpecialRequest then reads back as null.
  @Override
  public int updateSpecialRequest(final int userId, final int storeId, final int productId, final String specialRequest, final boolean isCombo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpecialRequest.acquire();
    int _argIndex = 1;
    if (specialRequest == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, specialRequest);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, storeId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, productId);
    _argIndex = 5;
    final int _tmp = isCombo ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSpecialRequest.release(_stmt);
    }
  }

  // Writes variantName into quantity and isIncrement into isCustomQty as 1 or 0, so getItemQty
  // later reads back those two values for the same row. For example, isIncrement true stores 1,
  // and getItemQty then reports customQty true.
  @Override
  public int updateQuantity(final int userId, final int storeId, final int productId, final String variantName, final boolean isIncrement, final boolean isCombo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuantity.acquire();
    int _argIndex = 1;
    if (variantName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, variantName);
    }
    _stmt.bindLong(2, isIncrement ? 1 : 0);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, storeId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, productId);
    _argIndex = 6;
    final int _tmp = isCombo ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateQuantity.release(_stmt);
    }
  }

  // Deletes only the row for that item and isOffer flag, so removing the offer line leaves the
  // plain line of the same item, and the other way round. Returns 0 when nothing matched.
  @Override
  public int removeItem(final int userId, final int storeId, final int productId, final boolean isCombo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveItem.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, storeId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, productId);
    _argIndex = 4;
    final int _tmp = isCombo ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveItem.release(_stmt);
    }
  }

  // Deletes every row of this user at this location only, so the same user's carts at other
  // locations stay. The returned count is the number of lines removed, for example 3 for a cart of
  // three lines.
  @Override
  public int clearCart(final int userId, final int storeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCart.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, storeId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCart.release(_stmt);
    }
  }

  // Writes the count in its own transaction and returns the row id Room reports for it.
  @Override
  public long insertMessageCount(final MessageCountBean countBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMessageCountBean.insertAndReturnId(countBean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were deleted.
  @Override
  public int clearMessageCount() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessageCount.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearMessageCount.release(_stmt);
    }
  }

  // Counts the rows that match all four key columns, so a result of 0 means the item is not in
  // that cart. Because COUNT(*) always returns one row, the else branch that gives 0 is only a
  // guard.
  @Override
  public int getExistingItemCount(final int userId, final int storeId, final int productId, final boolean isCombo) {
    final String _sql = "SELECT COUNT(*) FROM cart_items WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
    // Takes a query object for four arguments from Room's pool. release in finally returns it, so
    // the object must not be used after this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, storeId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, productId);
    _argIndex = 4;
    final int _tmp = isCombo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Unlike the writes, this read opens no transaction, and assertNotSuspendingTransaction is
    // checked after binding, just before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null when the key matches no row. Otherwise it returns a CartQtyBean holding the
  // quantity text (null if the column is NULL) and isCustomQty turned into a boolean with != 0. If
  // several rows match, only the first is read.
  @Override
  public CartQtyBean getItemQty(final int userId, final int storeId, final int productId, final boolean isCombo) {
    final String _sql = "SELECT quantity, isCustomQty FROM cart_items WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, storeId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, productId);
    _argIndex = 4;
    final int _tmp = isCombo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CartQtyBean _result;
      if (_cursor.moveToFirst()) {
        _result = new CartQtyBean();
        _result.setQuantity(_cursor.isNull(0) ? null : _cursor.getString(0));
        _result.setCustomQty(_cursor.getInt(1) != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row of this user and location sorted by id, as a new list that is empty, not
  // null, when the cart is empty.
  @Override
  public List<CartItemBean> getAllCartItems(final int userId, final int storeId) {
    final String _sql = "SELECT * FROM cart_items WHERE userId = ? AND locationId = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, storeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, which ties this code to the cart_items schema.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfIsOffer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOffer");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
      final int _cursorIndexOfRegionalItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionalItemName");
      final int _cursorIndexOfItemBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "itemBrand");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfSalesRate = CursorUtil.getColumnIndexOrThrow(_cursor, "salesRate");
      final int _cursorIndexOfDummyRate = CursorUtil.getColumnIndexOrThrow(_cursor, "dummyRate");
      final int _cursorIndexOfDiscountPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPercentage");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
      final int _cursorIndexOfMinReportingQty = CursorUtil.getColumnIndexOrThrow(_cursor, "minReportingQty");
      final int _cursorIndexOfIsCustomQty = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomQty");
      final int _cursorIndexOfSpecialRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "specialRequest");
      // The list is sized from the cursor's row count, so it need not grow while being filled.
      final List<CartItemBean> _result = new ArrayList<CartItemBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CartItemBean _item = new CartItemBean();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _item.setLocationId(_cursor.getInt(_cursorIndexOfLocationId));
        _item.setItemId(_cursor.getInt(_cursorIndexOfItemId));
        _item.setOffer(_cursor.getInt(_cursorIndexOfIsOffer) != 0);
        // Text columns check isNull first, so a NULL becomes a Java null rather than being read as
        // a string; numeric columns are read directly.
        _item.setItemName(_cursor.isNull(_cursorIndexOfItemName) ? null : _cursor.getString(_cursorIndexOfItemName));
        _item.setRegionalItemName(_cursor.isNull(_cursorIndexOfRegionalItemName) ? null : _cursor.getString(_cursorIndexOfRegionalItemName));
        _item.setItemBrand(_cursor.isNull(_cursorIndexOfItemBrand) ? null : _cursor.getString(_cursorIndexOfItemBrand));
        _item.setImagePath(_cursor.isNull(_cursorIndexOfImagePath) ? null : _cursor.getString(_cursorIndexOfImagePath));
        _item.setStock(_cursor.getDouble(_cursorIndexOfStock));
        _item.setQuantity(_cursor.isNull(_cursorIndexOfQuantity) ? null : _cursor.getString(_cursorIndexOfQuantity));
        _item.setSalesRate(_cursor.getDouble(_cursorIndexOfSalesRate));
        _item.setDummyRate(_cursor.getDouble(_cursorIndexOfDummyRate));
        _item.setDiscountPercentage(_cursor.getDouble(_cursorIndexOfDiscountPercentage));
        _item.setTotalAmount(_cursor.getDouble(_cursorIndexOfTotalAmount));
        _item.setMinReportingQty(_cursor.isNull(_cursorIndexOfMinReportingQty) ? null : _cursor.getString(_cursorIndexOfMinReportingQty));
        _item.setCustomQty(_cursor.getInt(_cursorIndexOfIsCustomQty) != 0);
        _item.setSpecialRequest(_cursor.isNull(_cursorIndexOfSpecialRequest) ? null : _cursor.getString(_cursorIndexOfSpecialRequest));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData whose count query Room runs again whenever cart_items changes while the
  // LiveData is observed.
  @Override
  public LiveData<Integer> getCartCount(final int userId, final int storeId) {
    final String _sql = "SELECT COUNT(*) FROM cart_items WHERE userId = ? AND locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // The arguments are bound once here, so every rerun counts the same user and location; a
    // different cart needs a new LiveData from another call.
    _statement.bindLong(_argIndex, storeId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"cart_items"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement must stay alive for as long as the LiveData can run the query again, so it
      // goes back to the pool only when the garbage collector finalizes the Callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Watches message_count and emits the count of the row with id 1, or null when that row does not
  // exist, for example after clearMessageCount.
  @Override
  public LiveData<Integer> getMessageCount() {
    final String _sql = "SELECT count FROM message_count WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"message_count"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.isNull(0) ? null : _cursor.getInt(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns null both when no cart row matches and when the row's specialRequest is NULL, so a
  // null result does not tell whether the item is in the cart; getExistingItemCount answers that.
  @Override
  public String getSpecialRequest(final int userId, final int storeId, final int productId, final boolean isCombo) {
    final String _sql = "SELECT specialRequest FROM cart_items WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, storeId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, productId);
    _argIndex = 4;
    final int _tmp = isCombo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.isNull(0) ? null : _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads minReportingQty as text for one cart row; updateItem fills this column from its
  // variantName argument. A null result means either no matching row or a NULL value.
  @Override
  public String getMinimumReportingQty(final int userId, final int storeId, final int productId, final boolean isCombo) {
    final String _sql = "SELECT minReportingQty FROM cart_items WHERE userId = ? AND locationId = ? AND itemId = ? AND isOffer = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, storeId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, productId);
    _argIndex = 4;
    final int _tmp = isCombo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.isNull(0) ? null : _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
