/*
 * Reads all stored results from the database once when created and publishes them. After each
 * delete it re-reads the whole table and publishes that list.
 */
package io.fennovo.demo.testtool.database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * The stored test results as LiveData; each delete publishes the list anew.
 */
public class TestViewModel extends AndroidViewModel {
    private final TestDatabaseHelper database;
    private final MutableLiveData<List<TestModel>> allTests = new MutableLiveData<>();

    public TestViewModel(@NonNull Application application) {
        super(application);
        database = new TestDatabaseHelper(application);
        // LiveData.setValue throws when called off the main thread, so construction and both
        // delete methods must run on it.
        allTests.setValue(database.getAllTests());
    }

    public LiveData<List<TestModel>> getAllTests() {
        return allTests;
    }

    public void delete(TestModel test) {
        database.delete(test.getId());
        allTests.setValue(database.getAllTests());
    }

    public void deleteAllTests() {
        database.deleteAll();
        allTests.setValue(database.getAllTests());
    }
}
