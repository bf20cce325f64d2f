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
import unnamed.ae;
import unnamed.ee;
import unnamed.ie;
import unnamed.me_2;
import unnamed.ne;
import unnamed.xd;

/**
 * Concrete shop database: creates and checks the four tables and hands out one lazily built DAO
 * per type.
 */
public final class ShopDatabase_Impl extends ShopDatabase {
  /**
   * Volatile so the unlocked first check in each getter sees a fully built DAO published by
   * another thread.
   */
  public volatile ProductDao productDao;

  public volatile BrandDao brandDao;

  public volatile CartItemDao cartItemDao;

  public volatile CategoryDao categoryDao;

  // Creates the open helper that builds, opens and validates the schema
  @Override
  public ne e(xd configuration) {
    // The first hash string after the callback equals the identity_hash value inserted into
    // room_master_table on creation, so keep the two identical.
    final ee openHelper = new ee(configuration, new ee.a(3) {
      @Override
      public void a(me_2 _db) {
        // IF NOT EXISTS makes rerunning these statements on an existing database harmless.
        _db.f("CREATE TABLE IF NOT EXISTS `product` (`id` TEXT NOT NULL, `brand` TEXT, `sku` TEXT, `product_type` TEXT, `offer` TEXT, `name` TEXT, `description` TEXT, `price` REAL, `price_offer` REAL, `price_unit` TEXT, `weight` REAL, `offer_text` TEXT, `barcode` TEXT, `quantity` INTEGER NOT NULL, `favourite` TEXT, `image` TEXT, `hasOptions` INTEGER NOT NULL, `images` TEXT, `specialCategory` TEXT, `categories` TEXT, `custom_properties` TEXT, `mListOptionsProduct` TEXT, PRIMARY KEY(`id`))");
        _db.f("CREATE TABLE IF NOT EXISTS `brand` (`id` TEXT NOT NULL, `title` TEXT, `mListCategories` TEXT, PRIMARY KEY(`id`))");
        // cartitem is the only table keyed by an INTEGER id; the others use TEXT ids.
        _db.f("CREATE TABLE IF NOT EXISTS `cartitem` (`id` INTEGER NOT NULL, `sku` TEXT, `qty` INTEGER NOT NULL, `name` TEXT, `price` REAL, `product_type` TEXT, `quote_id` TEXT, `image` TEXT, `hasOptions` INTEGER NOT NULL, `mListOptions` TEXT, PRIMARY KEY(`id`))");
        _db.f("CREATE TABLE IF NOT EXISTS `category` (`id` TEXT NOT NULL, `name` TEXT, `mChildren` TEXT, `idParent` TEXT, `level` INTEGER NOT NULL, `mIdsCategoriesChildren` TEXT, PRIMARY KEY(`id`))");
        // The master table holds one row, id 42, with the schema hash; INSERT OR REPLACE keeps it
        // a single row.
        _db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0c9115622db5fda8f28013d247a4e321\")");
      }

      @Override
      public void b(me_2 _db) {
        // Removes all four shop tables and their data; room_master_table is left in place.
        _db.f("DROP TABLE IF EXISTS `product`");
        _db.f("DROP TABLE IF EXISTS `brand`");
        _db.f("DROP TABLE IF EXISTS `cartitem`");
        _db.f("DROP TABLE IF EXISTS `category`");
      }

      @Override
      public void c(me_2 _db) {
        // g may be null, so it is checked before each entry's a is called with the database, in
        // list order.
        if (ShopDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ShopDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ShopDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(me_2 _db) {
        // The database is stored in a before l runs and before the entries of g are notified, so
        // they all see it set.
        ShopDatabase_Impl.this.a = _db;
        ShopDatabase_Impl.this.l(_db);
        if (ShopDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ShopDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ShopDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      // Checks that the existing tables match the expected schema
      @Override
      public void e(me_2 _db) {
        // Capacity 22 matches the product column count. Each entry mirrors the CREATE statement:
        // the flag is true only for NOT NULL columns, and the last value is 1 only for the primary
        // key id.
        final HashMap<String, ie.a> _columnsProduct = new HashMap<String, ie.a>(22);
        _columnsProduct.put("id", new ie.a("id", "TEXT", true, 1));
        _columnsProduct.put("brand", new ie.a("brand", "TEXT", false, 0));
        _columnsProduct.put("sku", new ie.a("sku", "TEXT", false, 0));
        _columnsProduct.put("product_type", new ie.a("product_type", "TEXT", false, 0));
        _columnsProduct.put("offer", new ie.a("offer", "TEXT", false, 0));
        _columnsProduct.put("name", new ie.a("name", "TEXT", false, 0));
        _columnsProduct.put("description", new ie.a("description", "TEXT", false, 0));
        _columnsProduct.put("price", new ie.a("price", "REAL", false, 0));
        _columnsProduct.put("price_offer", new ie.a("price_offer", "REAL", false, 0));
        _columnsProduct.put("price_unit", new ie.a("price_unit", "TEXT", false, 0));
        _columnsProduct.put("weight", new ie.a("weight", "REAL", false, 0));
        _columnsProduct.put("offer_text", new ie.a("offer_text", "TEXT", false, 0));
        _columnsProduct.put("barcode", new ie.a("barcode", "TEXT", false, 0));
        _columnsProduct.put("quantity", new ie.a("quantity", "INTEGER", true, 0));
        _columnsProduct.put("favourite", new ie.a("favourite", "TEXT", false, 0));
        _columnsProduct.put("image", new ie.a("image", "TEXT", false, 0));
        _columnsProduct.put("hasOptions", new ie.a("hasOptions", "INTEGER", true, 0));
        _columnsProduct.put("images", new ie.a("images", "TEXT", false, 0));
        _columnsProduct.put("specialCategory", new ie.a("specialCategory", "TEXT", false, 0));
        _columnsProduct.put("categories", new ie.a("categories", "TEXT", false, 0));
        _columnsProduct.put("custom_properties", new ie.a("custom_properties", "TEXT", false, 0));
        _columnsProduct.put("mListOptionsProduct", new ie.a("mListOptionsProduct", "TEXT", false, 0));
        // Empty sets: none of the tables declares foreign keys or indices.
        final HashSet<ie.b> _foreignKeysProduct = new HashSet<ie.b>(0);
        final HashSet<ie.d> _indicesProduct = new HashSet<ie.d>(0);
        final ie _infoProduct = new ie("product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
        final ie _existingProduct = ie.a(_db, "product");
        // Any difference from the table found in the database stops opening with an exception that
        // prints both the expected and the found schema.
        if (!_infoProduct.equals(_existingProduct)) {
          throw new IllegalStateException("Migration didn't properly handle product(es.sydenor.app.core.onlineshop.model.Product).\n"
                  + " Expected:\n" + _infoProduct + "\n"
                  + " Found:\n" + _existingProduct);
        }
        // Same check for brand, with 3 columns.
        final HashMap<String, ie.a> _columnsBrand = new HashMap<String, ie.a>(3);
        _columnsBrand.put("id", new ie.a("id", "TEXT", true, 1));
        _columnsBrand.put("title", new ie.a("title", "TEXT", false, 0));
        _columnsBrand.put("mListCategories", new ie.a("mListCategories", "TEXT", false, 0));
        final HashSet<ie.b> _foreignKeysBrand = new HashSet<ie.b>(0);
        final HashSet<ie.d> _indicesBrand = new HashSet<ie.d>(0);
        final ie _infoBrand = new ie("brand", _columnsBrand, _foreignKeysBrand, _indicesBrand);
        final ie _existingBrand = ie.a(_db, "brand");
        if (!_infoBrand.equals(_existingBrand)) {
          throw new IllegalStateException("Migration didn't properly handle brand(es.sydenor.app.core.onlineshop.model.Brand).\n"
                  + " Expected:\n" + _infoBrand + "\n"
                  + " Found:\n" + _existingBrand);
        }
        // Same check for cartitem; id is expected as INTEGER here, matching its CREATE statement.
        final HashMap<String, ie.a> _columnsCartitem = new HashMap<String, ie.a>(10);
        _columnsCartitem.put("id", new ie.a("id", "INTEGER", true, 1));
        _columnsCartitem.put("sku", new ie.a("sku", "TEXT", false, 0));
        _columnsCartitem.put("qty", new ie.a("qty", "INTEGER", true, 0));
        _columnsCartitem.put("name", new ie.a("name", "TEXT", false, 0));
        _columnsCartitem.put("price", new ie.a("price", "REAL", false, 0));
        _columnsCartitem.put("product_type", new ie.a("product_type", "TEXT", false, 0));
        _columnsCartitem.put("quote_id", new ie.a("quote_id", "TEXT", false, 0));
        _columnsCartitem.put("image", new ie.a("image", "TEXT", false, 0));
        _columnsCartitem.put("hasOptions", new ie.a("hasOptions", "INTEGER", true, 0));
        _columnsCartitem.put("mListOptions", new ie.a("mListOptions", "TEXT", false, 0));
        final HashSet<ie.b> _foreignKeysCartitem = new HashSet<ie.b>(0);
        final HashSet<ie.d> _indicesCartitem = new HashSet<ie.d>(0);
        final ie _infoCartitem = new ie("cartitem", _columnsCartitem, _foreignKeysCartitem, _indicesCartitem);
        final ie _existingCartitem = ie.a(_db, "cartitem");
        if (!_infoCartitem.equals(_existingCartitem)) {
          throw new IllegalStateException("Migration didn't properly handle cartitem(es.sydenor.app.core.onlineshop.model.CartItem).\n"
                  + " Expected:\n" + _infoCartitem + "\n"
                  + " Found:\n" + _existingCartitem);
        }
        // Same check for category, with 6 columns; level is the only NOT NULL column besides id.
        final HashMap<String, ie.a> _columnsCategory = new HashMap<String, ie.a>(6);
        _columnsCategory.put("id", new ie.a("id", "TEXT", true, 1));
        _columnsCategory.put("name", new ie.a("name", "TEXT", false, 0));
        _columnsCategory.put("mChildren", new ie.a("mChildren", "TEXT", false, 0));
        _columnsCategory.put("idParent", new ie.a("idParent", "TEXT", false, 0));
        _columnsCategory.put("level", new ie.a("level", "INTEGER", true, 0));
        _columnsCategory.put("mIdsCategoriesChildren", new ie.a("mIdsCategoriesChildren", "TEXT", false, 0));
        final HashSet<ie.b> _foreignKeysCategory = new HashSet<ie.b>(0);
        final HashSet<ie.d> _indicesCategory = new HashSet<ie.d>(0);
        final ie _infoCategory = new ie("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final ie _existingCategory = ie.a(_db, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(es.sydenor.app.core.onlineshop.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
      }
    }, "0c9115622db5fda8f28013d247a4e321", "e73692abed838c361970e7c45f248300");
    final ne.b _sqliteConfig = ne.b.a(configuration.b)
        .c(configuration.c)
        .b(openHelper)
        .a();
    final ne _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public ae d() {
    // Names the four shop tables; keep this list in step with the tables created above.
    return new ae(this, "product","brand","cartitem","category");
  }

  @Override
  public ProductDao getProductDao() {
    // Double-checked locking: once the DAO is set, the lock is skipped, and the second check
    // inside the lock stops two threads from each building one.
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
    // Same lazy, locked creation as getProductDao.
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
    // Same lazy, locked creation as getProductDao.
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
    // Same lazy, locked creation as getProductDao.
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
