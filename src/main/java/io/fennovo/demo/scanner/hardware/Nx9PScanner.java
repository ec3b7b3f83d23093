/*
 * Controls a barcode service entirely through broadcasts. initialize switches the engine on, sets
 * output type "1", enables the timeout broadcast, and then gives the base class ACTION_BARCODE and
 * the "barcodedata" extra key for results. startScan and stopScan send the trigger-on and
 * trigger-off actions. The capability queries return true without probing the device.
 */
package io.fennovo.demo.scanner.hardware;

import android.content.Context;
import android.content.Intent;

import io.fennovo.demo.scanner.BroadcastScanner;
import io.fennovo.demo.scanner.Scanner;

public class Nx9PScanner extends BroadcastScanner {
    private static final String ACTION_START_BCR_ENGINE = "com.barcodeservice.on";
    private static final String ACTION_TRIGGER_ON = "com.barcodeservice.start.scan";
    private static final String ACTION_TRIGGER_OFF = "com.barcodeservice.stop.scan";

    private static final String ACTION_BARCODE = "com.barcodeservice.broadcast.string";
    private static final String ACTION_BARCODE_SCAN_TIMEOUT = "com.barcodeservice.scan.result.timeout";
    private static final String ACTION_BARCODE_OUTPUTTYPE = "com.barcodeservice.settings.output.type";

    private static final String EXTRA_BARCODE = "barcodedata";
    private static final String EXTRA_BARCODE_TYPE = "OUTPUT_TYPE";

    public Nx9PScanner(Context context, Scanner.Callback callback) {
        super(context, callback);
    }

    @Override
    public void initialize() {
        Intent intent = new Intent(ACTION_START_BCR_ENGINE);
        // The extra is keyed by the action name, with the value true.
        intent.putExtra(ACTION_START_BCR_ENGINE, true);
        context.sendBroadcast(intent);

        // set output mode to broadcast
        setOutputMode("1");
        // Both settings broadcasts are sent before the base class is given the result action.
        setErrorBroadcast(true);

        // setup broadcast intent filter
        super.initialize(ACTION_BARCODE, EXTRA_BARCODE);
    }

    @Override
    public void terminate() {
        // Only delegates, so the engine is not switched off here.
        super.terminate();
    }

    @Override
    public void startScan() {
        // Each call sends one broadcast; nothing here tracks whether a scan is already running.
        Intent intent = new Intent(ACTION_TRIGGER_ON);
        context.sendBroadcast(intent);
    }

    @Override
    public void stopScan() {
        Intent intent = new Intent(ACTION_TRIGGER_OFF);
        context.sendBroadcast(intent);
    }

    /**
     * Set the Barcode Scan output mode to Broadcast or Keyboard
     * @param outputMode values are 0 (Kbd Emulation), 1 Broadcast mode
     */
    private void setOutputMode(final String outputMode) {
        final Intent outputModeIntent = new Intent();
        outputModeIntent.setAction(ACTION_BARCODE_OUTPUTTYPE);
        // The mode travels as a String extra under OUTPUT_TYPE, not as an int.
        outputModeIntent.putExtra(EXTRA_BARCODE_TYPE, outputMode);

        // Send broadcast.
        context.sendBroadcast(outputModeIntent);
    }

    /**
     * Enable or disable Broadcast mode when Scan fails due to timeout
     * @param enable enable or disable
     */
    private void setErrorBroadcast(final boolean enable) {
        final Intent errorBroadcastIntent = new Intent(ACTION_BARCODE_SCAN_TIMEOUT);
        // As with the engine-on broadcast, the extra key repeats the action string.
        errorBroadcastIntent.putExtra(ACTION_BARCODE_SCAN_TIMEOUT, enable);

        // Send broadcast.
        context.sendBroadcast(errorBroadcastIntent);
    }

    @Override
    public boolean canTrigger() {
        return true;
    }

    @Override
    public boolean hasScanner() {
        return true;
    }

    @Override
    public boolean isHardware() {
        return true;
    }
}
