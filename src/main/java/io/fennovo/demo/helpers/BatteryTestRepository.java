/*
 * Wraps the app-wide DAO. Reads are exposed as one LiveData list. Each write is queued on a single
 * static thread that every repository instance shares, so writes apply in the order they were
 * submitted. The write methods return before their change is made.
 */
package io.fennovo.demo.helpers;

import android.app.Application;

import androidx.lifecycle.LiveData;

import io.fennovo.demo.helpers.ui.BatteryTest;
import io.fennovo.demo.helpers.ui.BatteryTestDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reaches test_table through the DAO. Writes run one after another on a background thread.
 */
public class BatteryTestRepository {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final BatteryTestDao dao;
    private final LiveData<List<BatteryTest>> allTests;

    public BatteryTestRepository(Application application) {
        dao = BatteryTestDatabase.getInstance(application).batteryTestDao();
        // Fetched once and shared. Room refreshes it after changes to test_table, so callers
        // observe this list instead of querying again.
        allTests = dao.getAllTests();
    }

    public LiveData<List<BatteryTest>> getAllTests() {
        return allTests;
    }

    public void insert(BatteryTest test) {
        // A read made right after this call may not see the new run yet, since the insert waits in
        // the queue.
        WRITER.execute(() -> dao.insert(test));
    }

    public void update(BatteryTest test) {
        WRITER.execute(() -> dao.update(test));
    }

    public void delete(BatteryTest test) {
        WRITER.execute(() -> dao.delete(test));
    }

    public void deleteAllTests() {
        // Queued behind any earlier writes, so an insert submitted before this call is deleted
        // too.
        WRITER.execute(dao::deleteAllTests);
    }
}
