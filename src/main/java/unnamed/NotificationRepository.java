package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import es.sydenor.app.model.Coupon;
import es.sydenor.app.model.Training;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local copies kept in the ORMLite tables of DBHelper.
 */
public class NotificationRepository {

    public static <T> List<T> getAll(Dao<T, ?> dao) throws SQLException {
        return dao.queryForAll();
    }

    /**
     * Inserts the row, or updates it when its id is already stored.
     */
    public static <T> void save(T item, Dao<T, ?> dao) throws SQLException {
        dao.createOrUpdate(item);
    }

    public static <T> void saveAll(List<T> items, Dao<T, ?> dao) throws SQLException {
        for (T item : items) {
            dao.createOrUpdate(item);
        }
    }

    /**
     * The trainings of one list, by the category the caller tagged them with ("training", "nature",
     * "job", "challenge" or "client").
     */
    public static List<Training> getTrainingsByType(Dao<Training, Integer> dao, String type) throws SQLException {
        return dao.queryBuilder().where().eq("category", new SelectArg(type)).query();
    }

    public static void saveTrainings(List<Training> trainings, Dao<Training, Integer> dao) throws SQLException {
        saveAll(trainings, dao);
    }

    public static List<Coupon> loadCoupons(Dao<Coupon, Integer> dao) throws SQLException {
        return dao.queryForAll();
    }

    public static void saveCoupons(List<Coupon> coupons, Dao<Coupon, Integer> dao) throws SQLException {
        saveAll(coupons, dao);
    }

    /**
     * Deletes the stored coupons whose id is not among the given ones (the server's current list).
     */
    public static void updateCouponIds(ArrayList<String> ids, Dao<Coupon, Integer> dao) throws SQLException {
        List<SelectArg> args = new ArrayList<>();
        for (String id : ids) {
            args.add(new SelectArg(id));
        }
        DeleteBuilder<Coupon, Integer> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().notIn("id", args);
        deleteBuilder.delete();
    }
}
