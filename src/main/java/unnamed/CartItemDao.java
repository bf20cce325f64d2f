package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import es.sydenor.app.core.onlineshop.model.CartItem;

/**
 * The local copy of the cart (table cartitem). Implemented by CartItemDaoImpl.
 */
@Dao
public interface CartItemDao {

    @Query("SELECT * FROM cartitem")
    List<CartItem> getAllItems();

    /**
     * Returns null when no line with that SKU is stored.
     */
    @Query("SELECT * FROM cartitem WHERE sku = ? LIMIT 1")
    CartItem getBySku(String sku);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CartItem item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CartItem> items);

    @Delete
    void delete(CartItem item);

    @Query("DELETE FROM cartitem")
    void deleteAll();
}
