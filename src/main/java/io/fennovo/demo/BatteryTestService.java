/*
 * A bound service: a client binds, gets the instance from LocalBinder.getService, and calls
 * startTest and stopTest. While a test runs, batteryReceiver turns each battery-change broadcast
 * into a BatteryTest row in the repository created in onCreate. The running flag keeps the
 * receiver registered at most once.
 */
package io.fennovo.demo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import io.fennovo.demo.helpers.BatteryTestRepository;
import io.fennovo.demo.helpers.ui.BatteryTest;

import java.util.Date;

/**
 * Runs the battery test: while a test runs, every battery change is stored as a run with the time
 * it was recorded, the seconds since the start and the charge in percent.
 */
public class BatteryTestService extends Service {
    private final IBinder binder = new LocalBinder();
    private BatteryTestRepository repository;
    private boolean running;
    private long startedAt;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // A level of -1 or a scale of 0 means the extras were missing; skipping these
            // broadcasts also avoids dividing by zero.
            if (running && level >= 0 && scale > 0) {
                // elapsedRealtime ignores wall-clock changes and keeps counting during sleep;
                // 90500 ms elapsed truncates to 90 s.
                int runtime = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
                // For example, level 45 on a scale of 50 stores 90 percent.
                repository.insert(new BatteryTest(new Date(), runtime, level * 100 / scale));
            }
        }
    };

    public class LocalBinder extends Binder {
        public BatteryTestService getService() {
            return BatteryTestService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        repository = new BatteryTestRepository(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isRunning() {
        return running;
    }

    public void startTest() {
        if (!running) {
            running = true;
            startedAt = SystemClock.elapsedRealtime();
            // The battery broadcast is sticky, so registering delivers the current level at once
            // and the first row has a runtime near 0.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public void stopTest() {
        if (running) {
            running = false;
            // Unregistering a receiver that is not registered throws an exception; the running
            // check prevents that.
            unregisterReceiver(batteryReceiver);
        }
    }

    public void stop() {
        stopTest();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        stopTest();
        super.onDestroy();
    }
}
