/*
 * Base class for the app's scanner sources and factory that picks one from the device model.
 * create matches Build.MODEL against fixed names and returns a hardware subclass, or null for any
 * other model, so callers must check for null. Subclasses implement the initialize, startScan,
 * stopScan and terminate lifecycle and report scans through the shared Callback. The capability
 * methods return false unless overridden.
 */
package io.fennovo.demo.scanner;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;

import io.fennovo.demo.scanner.hardware.Nx2Scanner;
import io.fennovo.demo.scanner.hardware.Nx6Scanner;
import io.fennovo.demo.scanner.hardware.Nx9PScanner;
import io.fennovo.demo.scanner.hardware.Nx9Scanner;

public abstract class Scanner {
    protected Callback callback;
    protected Context context;

    protected Scanner(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract void initialize();

    public abstract void startScan();

    public abstract void stopScan();

    public abstract void terminate();

    public static Scanner create(Context context, Callback callback) {
        return detectHardwareScanner(context, callback);
    }

    private static Scanner detectHardwareScanner(Context context, Callback callback) {
        // The match is exact and case-sensitive, so "Nautiz X2" and "NAUTIZ_X2" are listed
        // separately.
        switch (Build.MODEL) {
            case "Nautiz X2":
            case "NAUTIZ_X2":
            case "Nautiz X41":
                return new Nx2Scanner(context, callback);
            case "Nautiz_X9":
                return new Nx9Scanner(context, callback);
            case "NAUTIZ_X6":
            case "NAUTIZ_X6_EEA":
                return new Nx6Scanner(context, callback);
            case "Nautiz X9P":
                return new Nx9PScanner(context, callback);
            default:
                return null;
        }
    }

    public boolean hasScanner() {
        return false;
    }

    public boolean isHardware() {
        return false;
    }

    public boolean canTrigger() {
        return false;
    }

    /**
     * -1 marks a missing code type and gives null. Any other id becomes its decimal text, for
     * example 8 becomes "8".
     */
    protected String getTypeName(int value) {
        return (value == -1) ? null : String.valueOf(value);
    }

    /**
     * Returning false means the key event is not consumed. Subclasses override this to take
     * trigger keys.
     */
    public boolean interceptKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * Interface definition of scan callback
     */
    public interface Callback {
        /**
         * type may be null when the source gave no code type.
         */
        void onScanResult(String value, String type);

        void onScanError();
    }
}
