package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import es.sydenor.app.core.onlineshop.model.Brand;

/**
 * The shop's brands (table brand). Implemented by BrandDaoImpl.
 */
@Dao
public interface BrandDao {

    /**
     * Returns null when no brand with that id is stored.
     */
    @Query("SELECT * FROM brand WHERE id = ? LIMIT 1")
    Brand findById(String id);

    /**
     * pattern is matched with LIKE against the stored category list text.
     */
    @Query("SELECT * FROM brand WHERE mListCategories LIKE ?")
    List<Brand> findByCategoryLike(String pattern);

    @Query("SELECT * FROM brand")
    List<Brand> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Brand> brands);
}
