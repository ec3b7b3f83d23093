/*
 * Builds the database behind BatteryTestDatabase. createOpenHelper wraps a version-1 delegate in
 * RoomOpenHelper. On a new file the delegate creates test_table and stores IDENTITY_HASH in Room's
 * master table. On every open it keeps the database handle and starts the invalidation tracker,
 * which lets LiveData queries on test_table refresh after writes. batteryTestDao lazily creates
 * one DAO and then returns it each time.
 */
package io.fennovo.demo.helpers;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.fennovo.demo.helpers.ui.BatteryTestDao;
import io.fennovo.demo.helpers.ui.BatteryTestDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * The implementation that Room.databaseBuilder looks up for BatteryTestDatabase: it creates
 * test_table and hands out BatteryTestDao_Impl.
 */
public final class BatteryTestDatabase_Impl extends BatteryTestDatabase {
    /**
     * Passed as both the identity hash and the legacy hash. RoomOpenHelper compares it with the
     * value stored in the file and rejects a database whose stored hash differs.
     */
    private static final String IDENTITY_HASH = "batteryTest_database:test_table:1";

    /**
     * volatile so that a DAO created by one thread is fully visible to others in the
     * double-checked lock below.
     */
    private volatile BatteryTestDao batteryTestDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 here is the schema version compared when the file is opened.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // recorded may be null, while runtime and percent must always have a value. id is
                // filled in by SQLite when it is left unset.
                db.execSQL("CREATE TABLE IF NOT EXISTS `test_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`recorded` INTEGER, `runtime` INTEGER NOT NULL, `percent` INTEGER NOT NULL)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `test_table`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set before the tracker starts, because the tracker works
                // through it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are used; only test_table is watched, so observers of that
        // table are notified after writes to it.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<String, Set<String>>(0), "test_table");
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows but leaves the table and its schema in place.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `test_table`");
    }

    @Override
    public BatteryTestDao batteryTestDao() {
        if (batteryTestDao == null) {
            synchronized (this) {
                // Checked again inside the lock, because another thread may have created the DAO
                // between the first check and taking the lock.
                if (batteryTestDao == null) {
                    batteryTestDao = new BatteryTestDao_Impl(this);
                }
            }
        }
        return batteryTestDao;
    }
}
