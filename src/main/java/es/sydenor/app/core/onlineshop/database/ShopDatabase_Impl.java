/*
 * Implements the shop database on top of Room's open helper. A delegate creates the four entity
 * tables plus Room's bookkeeping table and notifies registered callbacks on create and open. When
 * an existing file is opened, the delegate checks each table against the expected column layout.
 * The class also supplies the invalidation tracker for those tables and clears all of them in one
 * transaction. The four access-object getters each create their object once and share it
 * afterwards through double-checked locking on this instance.
 */
package es.sydenor.app.core.onlineshop.database;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.ProductDao;
import unnamed.ProductDaoImpl;
import unnamed.BrandDao;
import unnamed.BrandDaoImpl;
import unnamed.CartItemDao;
import unnamed.CartItemDaoImpl;
import unnamed.CategoryDao;
import unnamed.CategoryDaoImpl;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;

public final class ShopDatabase_Impl extends ShopDatabase {
  /**
   * Volatile so that a thread reading the non-null fast path in getProductDao sees a fully built
   * object. The same holds for the three fields below.
   */
  public volatile ProductDao productDao;

  public volatile BrandDao brandDao;

  public volatile CartItemDao cartItemDao;

  public volatile CategoryDao categoryDao;

  // Creates the open helper that builds, opens and validates the schema
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 3. RoomOpenHelper calls createAllTables for a new file,
    // and calls validateMigration after an upgrade to check the result.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id, quantity and hasOptions are NOT NULL. Every other column may hold null, and
        // list-like fields are stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `product` (`id` TEXT NOT NULL, `brand` TEXT, `sku` TEXT, `product_type` TEXT, `offer` TEXT, `name` TEXT, `description` TEXT, `price` REAL, `price_offer` REAL, `price_unit` TEXT, `weight` REAL, `offer_text` TEXT, `barcode` TEXT, `quantity` INTEGER NOT NULL, `favourite` TEXT, `image` TEXT, `hasOptions` INTEGER NOT NULL, `images` TEXT, `specialCategory` TEXT, `categories` TEXT, `custom_properties` TEXT, `mListOptionsProduct` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `brand` (`id` TEXT NOT NULL, `title` TEXT, `mListCategories` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cartitem` (`id` INTEGER NOT NULL, `sku` TEXT, `qty` INTEGER NOT NULL, `name` TEXT, `price` REAL, `product_type` TEXT, `quote_id` TEXT, `image` TEXT, `hasOptions` INTEGER NOT NULL, `mListOptions` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` TEXT NOT NULL, `name` TEXT, `mChildren` TEXT, `idParent` TEXT, `level` INTEGER NOT NULL, `mIdsCategoriesChildren` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table keeps the schema identity hash in the row with id 42. This
        // value must equal the first hash passed to RoomOpenHelper below, or opening the file is
        // rejected as a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0c9115622db5fda8f28013d247a4e321\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `product`");
        _db.execSQL("DROP TABLE IF EXISTS `brand`");
        _db.execSQL("DROP TABLE IF EXISTS `cartitem`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, so it is checked before each entry's onCreate is called with the
        // database, in list order.
        if (ShopDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ShopDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ShopDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored in mDatabase before internalInitInvalidationTracker runs and before
        // the entries of mCallbacks are notified, so they all see it set.
        ShopDatabase_Impl.this.mDatabase = _db;
        ShopDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ShopDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ShopDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ShopDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks that the existing tables match the expected schema
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each column is described by name, SQL type, NOT NULL flag and primary-key position,
        // where 1 marks id and 0 means not part of the key. The map is then compared with
        // TableInfo.read of the real table. For example, if an upgraded file had quantity as a
        // nullable column, equals fails and the exception prints both layouts. Checks stop at the
        // first table that differs, so later tables are not reported.
        final HashMap<String, TableInfo.Column> _columnsProduct = new HashMap<String, TableInfo.Column>(22);
        _columnsProduct.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsProduct.put("brand", new TableInfo.Column("brand", "TEXT", false, 0));
        _columnsProduct.put("sku", new TableInfo.Column("sku", "TEXT", false, 0));
        _columnsProduct.put("product_type", new TableInfo.Column("product_type", "TEXT", false, 0));
        _columnsProduct.put("offer", new TableInfo.Column("offer", "TEXT", false, 0));
        _columnsProduct.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsProduct.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsProduct.put("price", new TableInfo.Column("price", "REAL", false, 0));
        _columnsProduct.put("price_offer", new TableInfo.Column("price_offer", "REAL", false, 0));
        _columnsProduct.put("price_unit", new TableInfo.Column("price_unit", "TEXT", false, 0));
        _columnsProduct.put("weight", new TableInfo.Column("weight", "REAL", false, 0));
        _columnsProduct.put("offer_text", new TableInfo.Column("offer_text", "TEXT", false, 0));
        _columnsProduct.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0));
        _columnsProduct.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0));
        _columnsProduct.put("favourite", new TableInfo.Column("favourite", "TEXT", false, 0));
        _columnsProduct.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsProduct.put("hasOptions", new TableInfo.Column("hasOptions", "INTEGER", true, 0));
        _columnsProduct.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        _columnsProduct.put("specialCategory", new TableInfo.Column("specialCategory", "TEXT", false, 0));
        _columnsProduct.put("categories", new TableInfo.Column("categories", "TEXT", false, 0));
        _columnsProduct.put("custom_properties", new TableInfo.Column("custom_properties", "TEXT", false, 0));
        _columnsProduct.put("mListOptionsProduct", new TableInfo.Column("mListOptionsProduct", "TEXT", false, 0));
        // No foreign keys or indices are expected, so a table that gained an index would also fail
        // the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProduct = new TableInfo("product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
        final TableInfo _existingProduct = TableInfo.read(_db, "product");
        if (!_infoProduct.equals(_existingProduct)) {
          throw new IllegalStateException("Migration didn't properly handle product(es.sydenor.app.core.onlineshop.model.Product).\n"
                  + " Expected:\n" + _infoProduct + "\n"
                  + " Found:\n" + _existingProduct);
        }
        final HashMap<String, TableInfo.Column> _columnsBrand = new HashMap<String, TableInfo.Column>(3);
        _columnsBrand.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsBrand.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsBrand.put("mListCategories", new TableInfo.Column("mListCategories", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrand = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrand = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrand = new TableInfo("brand", _columnsBrand, _foreignKeysBrand, _indicesBrand);
        final TableInfo _existingBrand = TableInfo.read(_db, "brand");
        if (!_infoBrand.equals(_existingBrand)) {
          throw new IllegalStateException("Migration didn't properly handle brand(es.sydenor.app.core.onlineshop.model.Brand).\n"
                  + " Expected:\n" + _infoBrand + "\n"
                  + " Found:\n" + _existingBrand);
        }
        final HashMap<String, TableInfo.Column> _columnsCartitem = new HashMap<String, TableInfo.Column>(10);
        // Unlike the other three tables, cartitem uses an INTEGER primary key.
        _columnsCartitem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCartitem.put("sku", new TableInfo.Column("sku", "TEXT", false, 0));
        _columnsCartitem.put("qty", new TableInfo.Column("qty", "INTEGER", true, 0));
        _columnsCartitem.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCartitem.put("price", new TableInfo.Column("price", "REAL", false, 0));
        _columnsCartitem.put("product_type", new TableInfo.Column("product_type", "TEXT", false, 0));
        _columnsCartitem.put("quote_id", new TableInfo.Column("quote_id", "TEXT", false, 0));
        _columnsCartitem.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsCartitem.put("hasOptions", new TableInfo.Column("hasOptions", "INTEGER", true, 0));
        _columnsCartitem.put("mListOptions", new TableInfo.Column("mListOptions", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCartitem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCartitem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCartitem = new TableInfo("cartitem", _columnsCartitem, _foreignKeysCartitem, _indicesCartitem);
        final TableInfo _existingCartitem = TableInfo.read(_db, "cartitem");
        if (!_infoCartitem.equals(_existingCartitem)) {
          throw new IllegalStateException("Migration didn't properly handle cartitem(es.sydenor.app.core.onlineshop.model.CartItem).\n"
                  + " Expected:\n" + _infoCartitem + "\n"
                  + " Found:\n" + _existingCartitem);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(6);
        _columnsCategory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCategory.put("mChildren", new TableInfo.Column("mChildren", "TEXT", false, 0));
        _columnsCategory.put("idParent", new TableInfo.Column("idParent", "TEXT", false, 0));
        _columnsCategory.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsCategory.put("mIdsCategoriesChildren", new TableInfo.Column("mIdsCategoriesChildren", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(es.sydenor.app.core.onlineshop.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
      }
    }, "0c9115622db5fda8f28013d247a4e321", "e73692abed838c361970e7c45f248300");
    // The RoomOpenHelper is installed as the SQLite callback, so creating, opening and upgrading
    // the file all go through the delegate above. The file name comes from the configuration,
    // which init sets to "shopdb-mas".
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Changes to these four tables are reported to observers of the invalidation tracker. onOpen
    // starts the tracker on each newly opened database.
    return new InvalidationTracker(this, "product","brand","cartitem","category");
  }

  @Override
  public void clearAllTables() {
    // The deletes run in one transaction. If any of them throws, setTransactionSuccessful is never
    // reached, so endTransaction in the finally block rolls back all four.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `product`");
      _db.execSQL("DELETE FROM `brand`");
      _db.execSQL("DELETE FROM `cartitem`");
      _db.execSQL("DELETE FROM `category`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes pending log pages back to the main file before VACUUM rebuilds it.
      // VACUUM is skipped while an outer transaction is still open, because SQLite does not allow
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ProductDao getProductDao() {
    // The first check skips the lock once the object exists. The second check inside the lock
    // stops two threads that both saw null from creating two objects. The three getters below
    // repeat this pattern for their own fields.
    if (productDao != null) {
      return productDao;
    } else {
      synchronized(this) {
        if(productDao == null) {
          productDao = new ProductDaoImpl(ShopDatabase_Impl.this);
        }
        return productDao;
      }
    }
  }

  @Override
  public BrandDao getBrandDao() {
    if (brandDao != null) {
      return brandDao;
    } else {
      synchronized(this) {
        if(brandDao == null) {
          brandDao = new BrandDaoImpl(ShopDatabase_Impl.this);
        }
        return brandDao;
      }
    }
  }

  @Override
  public CartItemDao getCartItemDao() {
    if (cartItemDao != null) {
      return cartItemDao;
    } else {
      synchronized(this) {
        if(cartItemDao == null) {
          cartItemDao = new CartItemDaoImpl(ShopDatabase_Impl.this);
        }
        return cartItemDao;
      }
    }
  }

  @Override
  public CategoryDao getCategoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDaoImpl(ShopDatabase_Impl.this);
        }
        return categoryDao;
      }
    }
  }
}
