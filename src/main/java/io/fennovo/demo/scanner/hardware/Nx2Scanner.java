/*
 * Drives the scanner only through broadcast intents. initialize sends an enable broadcast,
 * switches output to broadcast mode, turns on failure broadcasts, and then hands the result action
 * and the "value" extra key to the BroadcastScanner base. startScan and stopScan each send a
 * single trigger broadcast. getTypeName maps the single-character type code to a ZXing format
 * name. The capability queries return true without checking the device.
 */
package io.fennovo.demo.scanner.hardware;

import android.content.Context;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import io.fennovo.demo.scanner.BroadcastScanner;
import io.fennovo.demo.scanner.Scanner;

public class Nx2Scanner extends BroadcastScanner {
    private static final String KEY_BARCODE_ENABLESCANNER_ACTION = "android.intent.action.BARCODESCAN";
    private static final String KEY_BARCODE_STARTSCAN_ACTION = "android.intent.action.BARCODESTARTSCAN";
    private static final String KEY_BARCODE_STOPSCAN_ACTION = "android.intent.action.BARCODESTOPSCAN";
    private static final String KEY_BARCODE_SCANNED_ACTION = "android.intent.action.SCANRESULT";
    private static final String KEY_FAILUREBROADCAST_ACTION = "android.intent.action.FAILUREBROADCAST";

    private static final String KEY_OUTPUT_ACTION = "android.intent.action.BARCODEOUTPUT";

    public Nx2Scanner(Context context, Scanner.Callback callback) {
        super(context, callback);
    }

    @Override
    public void initialize() {
        Intent intent = new Intent(KEY_BARCODE_ENABLESCANNER_ACTION);
        // The extra uses the action string itself as its key, with the value true.
        intent.putExtra(KEY_BARCODE_ENABLESCANNER_ACTION, true);
        context.sendBroadcast(intent);

        // set output mode to broadcast
        setOutputMode(1);
        // All three configuration broadcasts go out before the base class is given the result
        // action and extra key.
        setErrorBroadCast(true);

        // setup broadcast intent filter
        super.initialize(KEY_BARCODE_SCANNED_ACTION, "value");
    }

    @Override
    public void terminate() {
        // Only delegates, so no disable broadcast is sent on shutdown.
        super.terminate();
    }

    @Override
    public void startScan() {
        Intent intent = new Intent(KEY_BARCODE_STARTSCAN_ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    public void stopScan() {
        Intent intent = new Intent(KEY_BARCODE_STOPSCAN_ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    protected String getTypeName(int typeCode) {
        // the scanner reports the code type as a character identifier
        switch (typeCode) {
            // The char labels widen to int for the comparison, so a typeCode of 'a' (97) matches
            // here.
            case 'a': return BarcodeFormat.CODABAR.name();
            case 'b': return BarcodeFormat.CODE_39.name();
            case 'd': return BarcodeFormat.EAN_13.name();
            case 'e': return BarcodeFormat.ITF.name();
            // The code returns a literal string here rather than a BarcodeFormat name.
            case 'I': return "GS1_128";
            case 'j': return BarcodeFormat.CODE_128.name();
            case 'w': return BarcodeFormat.DATA_MATRIX.name();
            case 's': return BarcodeFormat.QR_CODE.name();
            case 'r': return BarcodeFormat.PDF_417.name();
            case 'i': return BarcodeFormat.CODE_93.name();
            case 'z': return BarcodeFormat.AZTEC.name();
            case 'x': return BarcodeFormat.MAXICODE.name();
            case 'c': return BarcodeFormat.UPC_A.name();
            case 'E': return BarcodeFormat.UPC_E.name();
            case 'D': return BarcodeFormat.EAN_8.name();
            // Both 0 and -1 give null, so no type name is reported.
            case 0:
            case -1:
                return null;
            default:
                // Any other code is shown as its int value. For example, 'Q' yields "UNKNOWN
                // (81)".
                return "UNKNOWN (" + typeCode + ")";
        }
    }

    private void setErrorBroadCast(boolean valid) {
        Intent intent = new Intent(KEY_FAILUREBROADCAST_ACTION);
        // Like the enable broadcast, the extra key is the action name.
        intent.putExtra(KEY_FAILUREBROADCAST_ACTION, valid);
        context.sendBroadcast(intent);
    }

    private void setOutputMode(int mode) {
        Intent intent = new Intent(KEY_OUTPUT_ACTION);
        intent.putExtra(KEY_OUTPUT_ACTION, mode);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean canTrigger() {
        // This is unconditional; no device detection is done, unlike the keyboard-based variants.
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
