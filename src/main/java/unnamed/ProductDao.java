package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import es.sydenor.app.core.onlineshop.model.Product;

/**
 * The favourite products of the shop (table product). A product is a favourite while a row with
 * its id and favourite "1" exists (the detail screen keeps an unfavourited row with favourite "0").
 * Implemented by ProductDaoImpl.
 */
@Dao
public interface ProductDao {

    @Query("SELECT * FROM product WHERE favourite = '1'")
    List<Product> getAllProducts();

    /**
     * pattern is matched with LIKE against the name, so callers wrap the text in %.
     */
    @Query("SELECT * FROM product WHERE favourite = '1' AND name LIKE ?")
    List<Product> searchProducts(String pattern);

    /**
     * Returns null when no favourite product with that id is stored.
     */
    @Query("SELECT * FROM product WHERE id = ? AND favourite = '1' LIMIT 1")
    Product findById(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Product product);

    @Update
    void update(Product product);

    @Delete
    void delete(Product product);

    @Query("DELETE FROM product")
    void deleteAll();
}
