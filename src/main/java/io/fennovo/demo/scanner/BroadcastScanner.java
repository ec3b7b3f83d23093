/*
 * Receives scan results as broadcast intents instead of driving scanner hardware. initialize reads
 * the intent action and the extra key from default shared preferences, then registers a receiver
 * for that action. Each matching intent calls back onScanResult with the value and a type name, or
 * onScanError when the value is missing. terminate unregisters the receiver. startScan and
 * stopScan do nothing, because scans are started outside this app.
 */
package io.fennovo.demo.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class BroadcastScanner extends Scanner {
    private ScanReceiver scanReceiver;

    public BroadcastScanner(Context context, Callback callback) {
        super(context, callback);
    }

    @Override
    public boolean hasScanner() {
        // Returns true without checking the device, since it only depends on broadcasts arriving.
        return true;
    }

    @Override
    public void initialize() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // These defaults apply when the preference keys have never been saved.
        String action = prefs.getString("scan_broadcast_action", "android.intent.action.SCANRESULT");
        String extra = prefs.getString("scan_broadcast_extra", "value");
        initialize(action, extra);
    }

    protected void initialize(String action, String extra) {
        // The receiver is kept in a field so terminate can unregister the same instance.
        scanReceiver = new ScanReceiver(action, extra);
        IntentFilter filter = new IntentFilter(action);
        context.registerReceiver(scanReceiver, filter);
    }

    @Override
    public void terminate() {
        // The receiver is null when initialize never ran, and unregistering is then skipped.
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
        }
    }

    @Override
    public void startScan() {

    }

    @Override
    public void stopScan() {

    }

    private class ScanReceiver extends BroadcastReceiver {
        String action;
        String extra;

        public ScanReceiver(String action, String extra) {
            this.action = action;
            this.extra = extra;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (action.equals(intent.getAction())) {
                String value = intent.getStringExtra(extra);
                // A missing "type" extra yields -1, which getTypeName turns into a null type.
                int codeId = intent.getIntExtra("type", -1);

                // Both a null and an empty value go to onScanError.
                if (TextUtils.isEmpty(value)) {
                    BroadcastScanner.this.callback.onScanError();
                } else {
                    String name = getTypeName(codeId);
                    BroadcastScanner.this.callback.onScanResult(value, name);
                }
            }
        }
    }
}
