package es.sydenor.app.core.onlineshop.database;

import android.content.Context;

import unnamed.ProductDao;
import unnamed.be;
import unnamed.ce;
import unnamed.BrandDao;
import unnamed.CartItemDao;
import unnamed.CategoryDao;

/**
 * Base type for the shop database; one shared instance is created by init and read through
 * getInstance.
 */
public abstract class ShopDatabase extends ce {

    /**
     * Returns null until init has run.
     */
    public static ShopDatabase getInstance() {
        return instance;
    }

    public static ShopDatabase instance;

    // Builds the shared database instance
    public static void init (Context context){
        // Each call builds a new instance and replaces the shared one; it does not reuse an
        // existing instance.
        instance = (ShopDatabase) be.a(context, ShopDatabase.class, "shopdb-mas")
                .b().a().c();
    }

    public abstract ProductDao getProductDao();
    public abstract BrandDao getBrandDao();
    public abstract CartItemDao getCartItemDao();
    public abstract CategoryDao getCategoryDao();
}
