/*
 * Stores the local cart lines in table cartitem through Room's runtime classes. Reads share
 * queryList, which builds a CartItem from each row and decodes its option list from JSON; getBySku
 * keeps only the first matching row. Inserts and deletes run inside a transaction through adapters
 * built once in the constructor. deleteAll reuses one shared compiled DELETE statement. The same
 * static Gson and option list type serve both directions, so the JSON the insertion adapter writes
 * is the JSON queryList parses back.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.OptionProduct;

/**
 * CartItemDao over Room's runtime, written the way Room's generated code is. mListOptions is
 * stored as Gson JSON text; a null list is stored as NULL.
 */
public final class CartItemDaoImpl implements CartItemDao {

  /**
   * One Gson serves every instance and is used both by the insertion adapter and by queryList.
   */
  private static final Gson GSON = new Gson();

  /**
   * The TypeToken keeps the element type, so Gson decodes mListOptions into OptionProduct objects
   * rather than generic maps.
   */
  private static final Type OPTION_LIST = new TypeToken<List<OptionProduct>>() {
  }.getType();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CartItem> __insertionAdapterOfCartItem;

  private final EntityDeletionOrUpdateAdapter<CartItem> __deletionAdapterOfCartItem;

  /**
   * Compiled once and handed out through acquire and release, so repeated deleteAll calls do not
   * recompile the DELETE.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CartItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a line whose id is already stored overwrites the old row instead of
    // failing.
    this.__insertionAdapterOfCartItem = new EntityInsertionAdapter<CartItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cartitem`(`id`,`sku`,`qty`,`name`,`price`,`product_type`,`quote_id`,`image`,`hasOptions`,`mListOptions`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartItem value) {
        stmt.bindLong(1, value.getId());
        bindText(stmt, 2, value.getSku());
        stmt.bindLong(3, value.getQty());
        bindText(stmt, 4, value.getName());
        // price is a boxed Double, so null is stored as NULL rather than 0. queryList turns NULL
        // back into null.
        if (value.getPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getPrice());
        }
        bindText(stmt, 6, value.getProduct_type());
        bindText(stmt, 7, value.getQuote_id());
        bindText(stmt, 8, value.getImage());
        // hasOptions is stored as the integer 1 or 0, and queryList reads any non-zero value as
        // true.
        stmt.bindLong(9, value.isHasOptions() ? 1 : 0);
        // A null list is bound as NULL. An empty list is serialized and stored as the text "[]". A
        // one-option list becomes a one-element JSON array.
        bindText(stmt, 10, value.mListOptions == null ? null : GSON.toJson(value.mListOptions));
      }
    };
    this.__deletionAdapterOfCartItem = new EntityDeletionOrUpdateAdapter<CartItem>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row, so the other fields of the passed item need not match
        // what is stored.
        return "DELETE FROM `cartitem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cartitem";
      }
    };
  }

  @Override
  public List<CartItem> getAllItems() {
    final String _sql = "SELECT * FROM cartitem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  @Override
  public CartItem getBySku(String sku) {
    final String _sql = "SELECT * FROM cartitem WHERE sku = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindText(_statement, 1, sku);
    final List<CartItem> _result = queryList(_statement);
    // When several lines share a SKU, only the first row SQLite returns is given. When none
    // matches, the result is null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public void insert(CartItem item) {
    __db.beginTransaction();
    try {
      // A single line is also written inside a transaction, so a failed bind or insert leaves the
      // table unchanged.
      __insertionAdapterOfCartItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<CartItem> items) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCartItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CartItem item) {
    __db.beginTransaction();
    try {
      // A line whose id is not stored deletes nothing and raises no error.
      __deletionAdapterOfCartItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared slot even when the DELETE throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Runs the query and reads every row; the cursor and the query are released in all cases
  private List<CartItem> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
      final int _cursorIndexOfQty = _cursor.getColumnIndexOrThrow("qty");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
      final int _cursorIndexOfQuoteId = _cursor.getColumnIndexOrThrow("quote_id");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfHasOptions = _cursor.getColumnIndexOrThrow("hasOptions");
      final int _cursorIndexOfMListOptions = _cursor.getColumnIndexOrThrow("mListOptions");
      final List<CartItem> _result = new ArrayList<CartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CartItem _item = new CartItem();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSku(_cursor.getString(_cursorIndexOfSku));
        _item.setQty(_cursor.getInt(_cursorIndexOfQty));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        // isNull is checked first because getDouble on NULL gives 0.0, which would make a missing
        // price look like a price of zero.
        _item.setPrice(_cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getDouble(_cursorIndexOfPrice));
        _item.setProduct_type(_cursor.getString(_cursorIndexOfProductType));
        _item.setQuote_id(_cursor.getString(_cursorIndexOfQuoteId));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setHasOptions(_cursor.getInt(_cursorIndexOfHasOptions) != 0);
        // Gson returns null for a NULL column, so a line stored without options reads back with a
        // null list, not an empty one.
        _item.mListOptions = GSON.fromJson(_cursor.getString(_cursorIndexOfMListOptions), OPTION_LIST);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
