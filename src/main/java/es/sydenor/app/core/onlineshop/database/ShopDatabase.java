/*
 * Keeps one process-wide Room database in a static field. init builds it from a context, and
 * getInstance returns it afterwards, or null if init has not run yet. The four abstract getters
 * hand out the data-access objects, and the generated subclass implements them.
 */
package es.sydenor.app.core.onlineshop.database;

import android.content.Context;

import unnamed.ProductDao;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import unnamed.BrandDao;
import unnamed.CartItemDao;
import unnamed.CategoryDao;

public abstract class ShopDatabase extends RoomDatabase {

    public static ShopDatabase getInstance() {
        return instance;
    }

    public static ShopDatabase instance;

    // Builds the shared database instance
    public static void init (Context context){
        // Each call builds a new database and replaces the previous one. allowMainThreadQueries
        // lets access-object calls run on the UI thread. The empty addMigrations call registers no
        // migrations.
        instance = (ShopDatabase) Room.databaseBuilder(context, ShopDatabase.class, "shopdb-mas")
                .allowMainThreadQueries().addMigrations().build();
    }

    public abstract ProductDao getProductDao();
    public abstract BrandDao getBrandDao();
    public abstract CartItemDao getCartItemDao();
    public abstract CategoryDao getCategoryDao();
}
