/*
 * Stores categories in table category through Room's runtime classes, with one flat row per
 * category even though a Category also holds its children. Reads go through queryList, which
 * rebuilds each Category and decodes both the child list and the child id list from JSON; findById
 * keeps only the first row. Inserts run in a transaction through an adapter compiled once.
 * deleteAll reuses one shared DELETE statement.
 */
package unnamed;

import android.database.Cursor;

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

import es.sydenor.app.core.onlineshop.model.Category;

/**
 * CategoryDao over Room's runtime, written the way Room's generated code is. mChildren and
 * mIdsCategoriesChildren are stored as Gson JSON text; a null list is stored as NULL.
 */
public final class CategoryDaoImpl implements CategoryDao {

  private static final Gson GSON = new Gson();

  /**
   * Type used to decode mIdsCategoriesChildren as a plain list of ids.
   */
  private static final Type STRING_LIST = new TypeToken<List<String>>() {
  }.getType();

  /**
   * Type used to decode mChildren as full Category objects nested in the JSON text. A row
   * therefore carries its children as they were when it was saved, separate from the children's
   * own rows.
   */
  private static final Type CATEGORY_LIST = new TypeToken<List<Category>>() {
  }.getType();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a category whose id is already stored overwrites its row, child
        // JSON included.
        return "INSERT OR REPLACE INTO `category`(`id`,`name`,`mChildren`,`idParent`,`level`,`mIdsCategoriesChildren`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        bindText(stmt, 1, value.getId());
        bindText(stmt, 2, value.getName());
        // Goes through toJson so that a null list becomes NULL instead of the text "null".
        bindText(stmt, 3, toJson(value.mChildren));
        bindText(stmt, 4, value.getIdParent());
        // level is bound as an integer, the type that findByLevel compares against.
        stmt.bindLong(5, value.getLevel());
        bindText(stmt, 6, toJson(value.mIdsCategoriesChildren));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM category";
      }
    };
  }

  @Override
  public Category findById(String id) {
    final String _sql = "SELECT * FROM category WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindText(_statement, 1, id);
    final List<Category> _result = queryList(_statement);
    // LIMIT 1 leaves zero or one row, and no row gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Category> findByLevel(int level) {
    final String _sql = "SELECT * FROM category WHERE level = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // level is bound with bindLong rather than as text, so it compares as an integer with the
    // stored value.
    _statement.bindLong(1, level);
    return queryList(_statement);
  }

  @Override
  public void insert(Category category) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Category> categories) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: each category with an existing id is
      // replaced, and any failure keeps none of them.
      __insertionAdapterOfCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even when the DELETE throws.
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
  private List<Category> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMChildren = _cursor.getColumnIndexOrThrow("mChildren");
      final int _cursorIndexOfIdParent = _cursor.getColumnIndexOrThrow("idParent");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfMIdsCategoriesChildren = _cursor.getColumnIndexOrThrow("mIdsCategoriesChildren");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Category _item = new Category();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        // Gson returns null for a NULL column, so a category saved without children reads back
        // with a null list.
        _item.mChildren = GSON.fromJson(_cursor.getString(_cursorIndexOfMChildren), CATEGORY_LIST);
        _item.setIdParent(_cursor.getString(_cursorIndexOfIdParent));
        _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        // Ids come back exactly as they were serialized, in the same order.
        _item.mIdsCategoriesChildren = GSON.fromJson(_cursor.getString(_cursorIndexOfMIdsCategoriesChildren), STRING_LIST);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * GSON.toJson(null) would produce the text "null". Returning null instead lets bindText store
   * SQL NULL.
   */
  private static String toJson(Object list) {
    return list == null ? null : GSON.toJson(list);
  }

  private static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
