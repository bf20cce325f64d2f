package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import es.sydenor.app.core.onlineshop.model.Category;

/**
 * The shop's category tree (table category), one row per category at every level. Implemented by
 * CategoryDaoImpl.
 */
@Dao
public interface CategoryDao {

    /**
     * Returns null when no category with that id is stored.
     */
    @Query("SELECT * FROM category WHERE id = ? LIMIT 1")
    Category findById(String id);

    @Query("SELECT * FROM category WHERE level = ?")
    List<Category> findByLevel(int level);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Category category);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Category> categories);

    @Query("DELETE FROM category")
    void deleteAll();
}
