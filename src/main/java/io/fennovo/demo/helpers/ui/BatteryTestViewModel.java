/*
 * Exposes battery tests to the UI through a repository. The LiveData list is fetched once in the
 * constructor, and the same instance is returned on every getAllTests call. Each write is handed
 * straight to the repository.
 */
package io.fennovo.demo.helpers.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import io.fennovo.demo.helpers.BatteryTestRepository;

import java.util.List;

public class BatteryTestViewModel extends AndroidViewModel {
    private BatteryTestRepository repository;
    private LiveData<List<BatteryTest>> allTests;

    public BatteryTestViewModel(@NonNull Application application) {
        super(application);
        repository = new BatteryTestRepository(application);
        // Kept in a field so observers that subscribe again after a configuration change get the
        // same LiveData.
        allTests = repository.getAllTests();
    }

    public void insert(BatteryTest test) { repository.insert(test); }

    public void update(BatteryTest test) { repository.update(test); }

    public void delete(BatteryTest test) { repository.delete(test); }

    public void deleteAllTests() { repository.deleteAllTests(); }

    public LiveData<List<BatteryTest>> getAllTests() { return allTests; }
}
