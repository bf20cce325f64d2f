/*
 * Keeps shop products in table product through Room's runtime classes, with 22 columns per row.
 * Reads go through queryList, which rebuilds each Product, turns NULL prices and weights back into
 * null, and decodes five list columns from JSON. All three read queries return only rows whose
 * favourite column is the text '1'. insert, update and delete run in transactions through adapters
 * compiled once in the constructor. insert and update share bindProduct, so both write the same 22
 * columns in the same order. deleteAll reuses one shared DELETE statement and empties the table
 * whatever the favourite value.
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

import es.sydenor.app.core.onlineshop.model.OptionProduct;
import es.sydenor.app.core.onlineshop.model.Product;

/**
 * ProductDao over Room's runtime, written the way Room's generated code is. The list columns
 * (images, specialCategory, categories, custom_properties, mListOptionsProduct) hold their lists
 * as Gson JSON text; a null list is stored as NULL.
 */
public final class ProductDaoImpl implements ProductDao {

  /**
   * One Gson serves both the binding and the reading of every list column.
   */
  private static final Gson GSON = new Gson();

  /**
   * Type for the four plain string list columns: images, specialCategory, categories and
   * custom_properties.
   */
  private static final Type STRING_LIST = new TypeToken<List<String>>() {
  }.getType();

  /**
   * Keeps the element type, so mListOptionsProduct decodes into OptionProduct objects rather than
   * generic maps.
   */
  private static final Type OPTION_LIST = new TypeToken<List<OptionProduct>>() {
  }.getType();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Product> __insertionAdapterOfProduct;

  /**
   * Deletes by id only.
   */
  private final EntityDeletionOrUpdateAdapter<Product> __deletionAdapterOfProduct;

  /**
   * Rewrites every column of the row that has the product's id.
   */
  private final EntityDeletionOrUpdateAdapter<Product> __updateAdapterOfProduct;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProductDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProduct = new EntityInsertionAdapter<Product>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, inserting a product whose row is already stored, for example
        // with favourite "0", replaces that row, so no separate update is needed.
        return "INSERT OR REPLACE INTO `product`(`id`,`brand`,`sku`,`product_type`,`offer`,`name`,`description`,`price`,`price_offer`,`price_unit`,`weight`,`offer_text`,`barcode`,`quantity`,`favourite`,`image`,`hasOptions`,`images`,`specialCategory`,`categories`,`custom_properties`,`mListOptionsProduct`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Product value) {
        // Positions 1 to 22 are filled by bindProduct in the column order listed above.
        bindProduct(stmt, value);
      }
    };
    this.__deletionAdapterOfProduct = new EntityDeletionOrUpdateAdapter<Product>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `product` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Product value) {
        // The row is removed whatever its favourite value.
        bindText(stmt, 1, value.getId());
      }
    };
    this.__updateAdapterOfProduct = new EntityDeletionOrUpdateAdapter<Product>(__db) {
      @Override
      public String createQuery() {
        // bindProduct fills the 22 SET placeholders and the id fills the 23rd, in the WHERE
        // clause. OR ABORT makes a constraint failure abort this statement.
        return "UPDATE OR ABORT `product` SET `id` = ?,`brand` = ?,`sku` = ?,`product_type` = ?,`offer` = ?,`name` = ?,`description` = ?,`price` = ?,`price_offer` = ?,`price_unit` = ?,`weight` = ?,`offer_text` = ?,`barcode` = ?,`quantity` = ?,`favourite` = ?,`image` = ?,`hasOptions` = ?,`images` = ?,`specialCategory` = ?,`categories` = ?,`custom_properties` = ?,`mListOptionsProduct` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Product value) {
        bindProduct(stmt, value);
        // For a product with id "42", positions 1 and 23 both receive "42", so the row keeps its
        // id while every other column is overwritten.
        bindText(stmt, 23, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM product";
      }
    };
  }

  @Override
  public List<Product> getAllProducts() {
    // favourite is compared as the text '1', so rows with "0" or NULL are left out.
    final String _sql = "SELECT * FROM product WHERE favourite = '1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  @Override
  public List<Product> searchProducts(String pattern) {
    final String _sql = "SELECT * FROM product WHERE favourite = '1' AND name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The pattern is bound as given, with no % added here, so without wildcards LIKE only matches
    // the whole name (case-insensitively for ASCII letters).
    bindText(_statement, 1, pattern);
    return queryList(_statement);
  }

  @Override
  public Product findById(String id) {
    // A product that is stored but not a favourite also gives null.
    final String _sql = "SELECT * FROM product WHERE id = ? AND favourite = '1' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindText(_statement, 1, id);
    final List<Product> _result = queryList(_statement);
    // LIMIT 1 leaves zero or one row, and none becomes null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public void insert(Product product) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfProduct.insert(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Product product) {
    __db.beginTransaction();
    try {
      // An update whose id is not stored changes nothing and raises no error. Only insert creates
      // rows.
      __updateAdapterOfProduct.handle(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Product product) {
    __db.beginTransaction();
    try {
      // Removes the row with this id. A missing id deletes nothing.
      __deletionAdapterOfProduct.handle(product);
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

  // Binds the 22 columns in the order of the INSERT and UPDATE statements above
  private static void bindProduct(SupportSQLiteProgram stmt, Product value) {
    bindText(stmt, 1, value.getId());
    bindText(stmt, 2, value.getBrand());
    bindText(stmt, 3, value.getSku());
    bindText(stmt, 4, value.getProduct_type());
    bindText(stmt, 5, value.getOffer());
    bindText(stmt, 6, value.getName());
    bindText(stmt, 7, value.getDescription());
    // price, price_offer and weight are boxed Doubles. bindReal keeps a null as NULL instead of 0.
    bindReal(stmt, 8, value.getPrice());
    bindReal(stmt, 9, value.getPrice_offer());
    bindText(stmt, 10, value.getPrice_unit());
    bindReal(stmt, 11, value.getWeight());
    bindText(stmt, 12, value.getOffer_text());
    bindText(stmt, 13, value.getBarcode());
    // quantity is a primitive, so it is always bound as a number, never NULL.
    stmt.bindLong(14, value.getQuantity());
    // favourite is stored as text, which is why the queries compare it with '1' and not with 1.
    bindText(stmt, 15, value.getFavourite());
    bindText(stmt, 16, value.getImage());
    // hasOptions is stored as 1 or 0, and queryList reads any non-zero value as true.
    stmt.bindLong(17, value.isHasOptions() ? 1 : 0);
    // Lists are stored as JSON arrays. For example, two image names become a two-element array of
    // strings. A null list is stored as NULL.
    bindText(stmt, 18, toJson(value.getImages()));
    bindText(stmt, 19, toJson(value.getSpecialCategory()));
    bindText(stmt, 20, toJson(value.getCategories()));
    bindText(stmt, 21, toJson(value.getCustom_properties()));
    bindText(stmt, 22, toJson(value.mListOptionsProduct));
  }

  // Runs the query and reads every row; the cursor and the query are released in all cases
  private List<Product> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBrand = _cursor.getColumnIndexOrThrow("brand");
      final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
      final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
      final int _cursorIndexOfOffer = _cursor.getColumnIndexOrThrow("offer");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPriceOffer = _cursor.getColumnIndexOrThrow("price_offer");
      final int _cursorIndexOfPriceUnit = _cursor.getColumnIndexOrThrow("price_unit");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfOfferText = _cursor.getColumnIndexOrThrow("offer_text");
      final int _cursorIndexOfBarcode = _cursor.getColumnIndexOrThrow("barcode");
      final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
      final int _cursorIndexOfFavourite = _cursor.getColumnIndexOrThrow("favourite");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfHasOptions = _cursor.getColumnIndexOrThrow("hasOptions");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
      final int _cursorIndexOfSpecialCategory = _cursor.getColumnIndexOrThrow("specialCategory");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
      final int _cursorIndexOfCustomProperties = _cursor.getColumnIndexOrThrow("custom_properties");
      final int _cursorIndexOfMListOptionsProduct = _cursor.getColumnIndexOrThrow("mListOptionsProduct");
      // The list is sized from the row count, so it holds every matching row without growing.
      final List<Product> _result = new ArrayList<Product>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Product _item = new Product();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setBrand(_cursor.getString(_cursorIndexOfBrand));
        _item.setSku(_cursor.getString(_cursorIndexOfSku));
        _item.setProduct_type(_cursor.getString(_cursorIndexOfProductType));
        _item.setOffer(_cursor.getString(_cursorIndexOfOffer));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        // isNull is checked first because getDouble on NULL gives 0.0, which would turn a missing
        // price into zero.
        _item.setPrice(_cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getDouble(_cursorIndexOfPrice));
        _item.setPrice_offer(_cursor.isNull(_cursorIndexOfPriceOffer) ? null : _cursor.getDouble(_cursorIndexOfPriceOffer));
        _item.setPrice_unit(_cursor.getString(_cursorIndexOfPriceUnit));
        _item.setWeight(_cursor.isNull(_cursorIndexOfWeight) ? null : _cursor.getDouble(_cursorIndexOfWeight));
        _item.setOffer_text(_cursor.getString(_cursorIndexOfOfferText));
        _item.setBarcode(_cursor.getString(_cursorIndexOfBarcode));
        _item.setQuantity(_cursor.getInt(_cursorIndexOfQuantity));
        _item.setFavourite(_cursor.getString(_cursorIndexOfFavourite));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setHasOptions(_cursor.getInt(_cursorIndexOfHasOptions) != 0);
        // Gson returns null for a NULL column, so a product saved without images reads back with a
        // null list rather than an empty one.
        _item.setImages(GSON.<List<String>>fromJson(_cursor.getString(_cursorIndexOfImages), STRING_LIST));
        _item.setSpecialCategory(GSON.<List<String>>fromJson(_cursor.getString(_cursorIndexOfSpecialCategory), STRING_LIST));
        _item.setCategories(GSON.<List<String>>fromJson(_cursor.getString(_cursorIndexOfCategories), STRING_LIST));
        _item.setCustom_properties(GSON.<List<String>>fromJson(_cursor.getString(_cursorIndexOfCustomProperties), STRING_LIST));
        // Decoded with OPTION_LIST so the options come back as OptionProduct objects.
        _item.mListOptionsProduct = GSON.fromJson(_cursor.getString(_cursorIndexOfMListOptionsProduct), OPTION_LIST);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * GSON.toJson(null) would give the text "null". Returning null lets bindText store SQL NULL,
   * which Gson later reads back as null.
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

  /**
   * bindDouble takes a primitive double, so a null value is bound as NULL instead of being
   * unboxed.
   */
  private static void bindReal(SupportSQLiteProgram stmt, int index, Double value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindDouble(index, value);
    }
  }
}
