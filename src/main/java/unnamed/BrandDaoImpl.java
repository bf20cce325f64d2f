/*
 * Maps Brand objects to and from the brand table through Room's runtime classes. Each read
 * acquires a pooled RoomSQLiteQuery, binds its arguments and passes it to queryList, which turns
 * every cursor row into a new Brand and then releases the cursor and the query. findById keeps
 * only the first row. Writes go through one insertion adapter inside a transaction, so a batch of
 * brands is stored completely or not at all.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import es.sydenor.app.core.onlineshop.model.Brand;

/**
 * BrandDao over Room's runtime, written the way Room's generated code is. mListCategories is
 * already text and is stored as it is.
 */
public final class BrandDaoImpl implements BrandDao {

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Brand> __insertionAdapterOfBrand;

  public BrandDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles the INSERT OR REPLACE once and rebinds it for each brand, so a brand
    // whose id is already stored replaces the old row.
    this.__insertionAdapterOfBrand = new EntityInsertionAdapter<Brand>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `brand`(`id`,`title`,`mListCategories`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Brand value) {
        bindText(stmt, 1, value.getId());
        bindText(stmt, 2, value.getTitle());
        // The category text is written unchanged, so findByCategoryLike later matches against
        // exactly this text.
        bindText(stmt, 3, value.mListCategories);
      }
    };
  }

  @Override
  public Brand findById(String id) {
    final String _sql = "SELECT * FROM brand WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindText(_statement, 1, id);
    final List<Brand> _result = queryList(_statement);
    // LIMIT 1 keeps the list at zero or one element, and an empty list becomes null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Brand> findByCategoryLike(String pattern) {
    final String _sql = "SELECT * FROM brand WHERE mListCategories LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindText(_statement, 1, pattern);
    return queryList(_statement);
  }

  @Override
  public List<Brand> getAll() {
    final String _sql = "SELECT * FROM brand";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  @Override
  public void insertAll(List<Brand> brands) {
    // The insert is kept only if setTransactionSuccessful runs before endTransaction. An exception
    // on any brand skips that call, so none of the list is stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrand.insert(brands);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the query and reads every row; the cursor and the query are released in all cases
  private List<Brand> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name, so the order of SELECT * does not matter. A
      // missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfMListCategories = _cursor.getColumnIndexOrThrow("mListCategories");
      final List<Brand> _result = new ArrayList<Brand>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Brand _item = new Brand();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.mListCategories = _cursor.getString(_cursorIndexOfMListCategories);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * bindString does not take null, so a null value is bound as SQL NULL instead.
   */
  private static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
