/*
 * Declares battery test storage: insert, update, delete, clear all, a date-range query, a LiveData
 * of all tests and two blocking full-table reads.
 */
package io.fennovo.demo.helpers.ui;

import androidx.lifecycle.LiveData;

import java.util.Date;
import java.util.List;

public interface BatteryTestDao {
    void insert(BatteryTest test);

    void delete(BatteryTest test);

    void update(BatteryTest test);

    void deleteAllTests();

    List<BatteryTest> findTimeBetweenDates(Date dateStart, Date dateStop);

    LiveData<List<BatteryTest>> getAllTests();

    List<BatteryTest> getAllTestsSync();

    List<BatteryTest> getTestList();
}
