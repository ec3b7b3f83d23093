package io.fennovo.demo.helpers;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import io.fennovo.demo.helpers.ui.BatteryTestDao;

/**
 * The Room database batteryTest_database, holding the battery test runs in test_table. One
 * instance serves the whole app.
 */
public abstract class BatteryTestDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "batteryTest_database";

    private static BatteryTestDatabase instance;

    public abstract BatteryTestDao batteryTestDao();

    public static synchronized BatteryTestDatabase getInstance(Context context) {
        if (instance == null) {
            // The chart dialog reads the runs on the main thread.
            instance = Room.databaseBuilder(context.getApplicationContext(), BatteryTestDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
