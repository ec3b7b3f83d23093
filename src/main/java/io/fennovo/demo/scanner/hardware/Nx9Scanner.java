package io.fennovo.demo.scanner.hardware;

import android.barcode.BarCodeManager;
import android.content.Context;
import android.text.TextUtils;

import io.fennovo.demo.scanner.Scanner;

/**
 * Talks to the system BarCodeManager directly. Results arrive through the listener callback
 * instead of a broadcast receiver.
 */
public class Nx9Scanner extends Scanner implements BarCodeManager.OnBarCodeReceivedListener {
    private boolean hasCheckedForScanner = false;

    private BarCodeManager mBarCode;
    private boolean hasScanner;

    public Nx9Scanner(Context context, Scanner.Callback callback) {
        super(context, callback);
    }

    /**
     * Get BarCodeManager object.
     * @return bar code manager
     */
    private BarCodeManager getBarCodeManager() {
        if (mBarCode == null) {
            // The manager is cached until terminate clears it. After that, the next call fetches
            // it again.
            mBarCode = (BarCodeManager) context.getSystemService("barcode");
        }

        return mBarCode;
    }

    /**
     * Check if a barcode scanner is available.
     * @param isOpen true if BCR engine is open or false
     * @return true: Barcode Reader is available or false
     */
    private boolean detectScanner(boolean isOpen) {
        int charsetTypeValue = findCharsetTypeValue("ISO8859_1");
        // Without an ISO8859_1 charset constant, the reader is reported as unavailable without
        // ever opening it.
        if (charsetTypeValue == -1) return false;

        boolean available = false;
        if (getBarCodeManager() == null) return false;
        // The reader is opened and closed only when the caller has not already opened it, so a
        // check made from initialize leaves it open.
        if (!isOpen) getBarCodeManager().open();

        if (getBarCodeManager().getBarCodeReaderType() != BarCodeManager.BCR_TYPE.TYPE_UNKNOWN) {
            available = true;
        }

        if (!isOpen) getBarCodeManager().close();
        return available;
    }

    @Override
    public boolean hasScanner() {
        // get once
        if (!hasCheckedForScanner) {
            hasScanner = detectScanner(false);
            hasCheckedForScanner = true;
        }

        return hasScanner;
    }

    @Override
    public boolean canTrigger() {
        // This reads the cached field, which stays false until hasScanner or initialize has run
        // detection.
        return hasScanner;
    }

    @Override
    public void initialize() {
        if (getBarCodeManager() == null) return;

        // Set processed data listener and open.
        getBarCodeManager().addListener(this);
        // The ordinal found by name is converted back into the enum constant.
        int charsetTypeValue = findCharsetTypeValue("ISO8859_1");
        getBarCodeManager().setCharset(BarCodeManager.CharsetType.fromInteger(charsetTypeValue));
        getBarCodeManager().open();

        // check for a scanner while the reader is already open
        if (!hasCheckedForScanner) {
            hasScanner = detectScanner(true);
            hasCheckedForScanner = true;
        }
    }

    @Override
    public void terminate() {
        if (mBarCode != null) {
            // Remove data listener and close.
            getBarCodeManager().removeListener(this);
            getBarCodeManager().close();
            // Clearing the reference makes the next getBarCodeManager fetch a new manager instead of
            // reusing the closed one.
            mBarCode = null;
        }
    }

    @Override
    public void startScan() {
        getBarCodeManager().trigger(true);
    }

    @Override
    public void stopScan() {
        getBarCodeManager().trigger(false);
    }

    /**
     * Find the ordinal of the named charset type, or -1 if there is none.
     */
    private int findCharsetTypeValue(final String charset) {
        for (BarCodeManager.CharsetType type : BarCodeManager.CharsetType.values()) {
            // Names are compared case-sensitively against the enum constant names.
            if (TextUtils.equals(charset, type.name())) {
                return type.ordinal();
            }
        }

        return -1;
    }

    @Override
    public boolean isHardware() {
        return true;
    }

    @Override
    public void OnBarCodeReceived(String barcodeData) {
        // callback listener received data.
        if (TextUtils.isEmpty(barcodeData)) {
            callback.onScanError();
        } else {
            // the code type is not reported
            callback.onScanResult(barcodeData, null);
        }
    }
}
