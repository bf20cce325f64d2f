/*
 * Opens the local SQLite database through OrmLite and manages four tables, for the Coupon,
 * Notifications, Survey and Training models. onCreate builds all four tables on first use, and
 * onUpgrade adds columns to the Coupon table when an older file is opened. Each DAO is created on
 * the first call to its getter and cached in a public field. close() empties those fields, so
 * getters called after reopening fetch DAOs again. clearTables deletes every row but keeps the
 * schema.
 */
package es.sydenor.app.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.sydenor.app.model.Coupon;
import es.sydenor.app.model.Notifications;
import es.sydenor.app.model.Survey;
import es.sydenor.app.model.Training;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "mas_ormlite.db";
    /**
     * Opening a file stored with a lower number makes the open helper run onUpgrade with the
     * stored version as oldVersion.
     */
    private static final int DATABASE_VERSION = 3;

    public Dao<Coupon, Integer> couponDao = null;
    public Dao<Notifications, Integer> notificationsDao = null;
    public Dao<Survey, Integer> surveyDao = null;
    public Dao<Training, Integer> trainingDao = null;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Rows are deleted table by table in this order. A failure stops at that table, and the tables
     * after it keep their rows; the SQLException is rethrown unchecked.
     */
    public void clearTables() {
        try {
            TableUtils.clearTable(getConnectionSource(), Coupon.class);
            TableUtils.clearTable(getConnectionSource(), Notifications.class);
            TableUtils.clearTable(getConnectionSource(), Survey.class);
            TableUtils.clearTable(getConnectionSource(), Training.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lazy cache: the first call asks OrmLite for the DAO and later calls return the same object
     * until close() resets the field.
     */
    public Dao<Coupon, Integer> getCouponDao() throws SQLException {
        if (couponDao == null) {
            couponDao = getDao(Coupon.class);
        }
        return couponDao;
    }

    public Dao<Notifications, Integer> getNotificationsDao() throws SQLException {
        if (notificationsDao == null) {
            notificationsDao = getDao(Notifications.class);
        }
        return notificationsDao;
    }

    public Dao<Survey, Integer> getSurveyDao() throws SQLException {
        if (surveyDao == null) {
            surveyDao = getDao(Survey.class);
        }
        return surveyDao;
    }

    public Dao<Training, Integer> getTrainingDao() throws SQLException {
        if (trainingDao == null) {
            trainingDao = getDao(Training.class);
        }
        return trainingDao;
    }

    /**
     * Resetting the fields after the connection closes makes each getter call getDao again on its
     * next use.
     */
    @Override
    public void close() {
        super.close();
        couponDao = null;
        notificationsDao = null;
        surveyDao = null;
        trainingDao = null;
    }

    /**
     * Called only when the database file has no stored version yet, so an existing file never gets
     * here; its tables change only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Coupon.class);
            TableUtils.createTable(connectionSource, Notifications.class);
            TableUtils.createTable(connectionSource, Survey.class);
            TableUtils.createTable(connectionSource, Training.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each block tests only oldVersion, so the steps run cumulatively: a file at version 1
        // gets both ALTERs in order, and one at version 2 gets only the minValue column.
        if (oldVersion < 2) {
            try {
                // The open helper may run onUpgrade before any getter has filled the cache, so the
                // DAO is fetched here if needed.
                if (couponDao == null) {
                    couponDao = getDao(Coupon.class);
                }
                couponDao.executeRaw("ALTER TABLE 'Coupon' ADD COLUMN txt_extra STRING;");
            } catch (SQLException e) {
                e.printStackTrace();
                // If the first ALTER fails, the method returns and the minValue column is not
                // attempted either.
                return;
            }
        }
        if (oldVersion < 4) {
            try {
                if (couponDao == null) {
                    couponDao = getDao(Coupon.class);
                }
                couponDao.executeRaw("ALTER TABLE 'Coupon' ADD COLUMN minValue FLOAT;");
            } catch (SQLException e) {
                // This failure is only logged; onUpgrade still returns normally, so the open
                // helper records the new version anyway.
                e.printStackTrace();
            }
        }
    }
}
