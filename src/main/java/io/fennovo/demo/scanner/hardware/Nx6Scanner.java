/*
 * Reads a keyboard-wedge scanner identified by its input-device name and turns its keystrokes into
 * scan results. The constructor looks for that device among the input devices, and only when the
 * configuration reports a QWERTY keyboard; that search sets hasScanner and canTrigger.
 * interceptKeyEvent builds up characters from the device's key-down events, applying any pending
 * modifiers. On Enter it sends the text as a broadcast on the same action and "value" extra that
 * initialize passes to the base class. startScan and stopScan fake a trigger key press and
 * release, broadcast explicitly to each matching receiver.
 */
package io.fennovo.demo.scanner.hardware;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.List;

import io.fennovo.demo.scanner.BroadcastScanner;
import io.fennovo.demo.scanner.Scanner;

public class Nx6Scanner extends BroadcastScanner {
    private static final String KEY_BARCODE_SCANNED_ACTION = "io.fennovo.inventory.internal.SCAN";
    /**
     * The name is compared exactly, including the run of inner spaces.
     */
    private static final String BARCODE_DEVICE_NAME = "Honeywell Imaging & Mobility     N3600";

    private boolean hasScanner = false;
    private boolean canTrigger = false;

    /**
     * Holds the characters of the scan in progress. It is cleared only when Enter is pressed.
     */
    private String scannerInput = "";
    /**
     * A bitmask of modifier states toggled by modifier keys. It applies to the next character
     * only, then resets to 0.
     */
    private int nextMeta = 0;

    public Nx6Scanner(Context context, Scanner.Callback callback) {
        super(context, callback);

        // look for the keyboard scanner among the attached input devices
        if (context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY) {
            InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);

            if (inputManager != null) {
                for (int deviceId : inputManager.getInputDeviceIds()) {
                    InputDevice device = inputManager.getInputDevice(deviceId);

                    if (device.getName().equals(BARCODE_DEVICE_NAME)) {
                        hasScanner = true;
                        canTrigger = true;
                        // The first device with a matching name is enough.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean hasScanner() {
        return hasScanner;
    }

    @Override
    public boolean canTrigger() {
        return canTrigger;
    }

    @Override
    public void initialize() {
        // setup broadcast intent filter
        super.initialize(KEY_BARCODE_SCANNED_ACTION, "value");
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void startScan() {
        Intent intent = new Intent("android.intent.action.KEY_EVENT");
        // key code 264 is the scanner trigger key
        intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, 264));
        sendImplicitBroadcast(intent);
    }

    @Override
    public void stopScan() {
        Intent intent = new Intent("android.intent.action.KEY_EVENT");
        // The same key code as startScan, sent as a release.
        intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, 264));
        sendImplicitBroadcast(intent);
    }

    @Override
    public boolean interceptKeyEvent(KeyEvent event) {
        // Events from any other device return false. Every event from the scanner returns true,
        // including key-ups, which are taken without changing the buffer.
        if (!isKeyboardScanner(event)) return false;
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;

        // Enter ends a scan: the buffer is broadcast and then cleared. An Enter with nothing
        // buffered sends an empty string.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            triggerCallback(scannerInput);
            scannerInput = "";
        } else if (KeyEvent.isModifierKey(event.getKeyCode())) {
            // The whole mask is tested with == and then added or subtracted, so each press toggles
            // it. For example, with nextMeta at 0, Left Alt adds META_ALT_MASK; a second Alt
            // before any character subtracts it back to 0.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                if ((nextMeta & KeyEvent.META_ALT_MASK) == KeyEvent.META_ALT_MASK) {
                    // remove
                    nextMeta -= KeyEvent.META_ALT_MASK;
                } else {
                    // add
                    nextMeta += KeyEvent.META_ALT_MASK;
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                if ((nextMeta & KeyEvent.META_SHIFT_MASK) == KeyEvent.META_SHIFT_MASK) {
                    // remove
                    nextMeta -= KeyEvent.META_SHIFT_MASK;
                } else {
                    // add
                    nextMeta += KeyEvent.META_SHIFT_MASK;
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_CTRL_RIGHT) {
                if ((nextMeta & KeyEvent.META_CTRL_MASK) == KeyEvent.META_CTRL_MASK) {
                    // remove
                    nextMeta -= KeyEvent.META_CTRL_MASK;
                } else {
                    // add
                    nextMeta += KeyEvent.META_CTRL_MASK;
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_CAPS_LOCK) {
                if ((nextMeta & KeyEvent.META_CAPS_LOCK_ON) == KeyEvent.META_CAPS_LOCK_ON) {
                    // remove
                    nextMeta -= KeyEvent.META_CAPS_LOCK_ON;
                } else {
                    // add
                    nextMeta += KeyEvent.META_CAPS_LOCK_ON;
                }
            }

        } else {
            // The event's own meta state is OR'd with the pending modifiers. For example, Shift
            // followed by the A key appends 'A'. Resetting nextMeta afterwards makes the next A
            // key give 'a'.
            scannerInput += (char) event.getUnicodeChar(event.getMetaState() | nextMeta);
            nextMeta = 0;
        }

        return true;
    }

    /**
     * Get if input is from keyboard scanner
     */
    private boolean isKeyboardScanner(KeyEvent keyEvent) {
        // Checks each step for null, so an event with no device or no device name counts as not
        // coming from the scanner.
        return keyEvent != null && keyEvent.getDevice() != null &&
            keyEvent.getDevice().getName() != null &&
            keyEvent.getDevice().getName().equals(BARCODE_DEVICE_NAME);
    }

    /**
     * Trigger an internal broadcast with the result
     */
    private void triggerCallback(String data) {
        // Uses the action and the "value" extra that initialize passes to the base class.
        Intent intent = new Intent(KEY_BARCODE_SCANNED_ACTION);
        intent.putExtra("value", data);
        context.sendBroadcast(intent);
    }

    /**
     * Send the intent explicitly to every receiver that can handle it
     */
    private void sendImplicitBroadcast(Intent i) {
        // Finds every receiver that matches the intent and sends each one its own copy with an
        // explicit component, as an ordered broadcast with no permission. If no receiver matches,
        // nothing is sent.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(i, 0);
        for (ResolveInfo resolveInfo : receivers) {
            Intent clonedIntent = new Intent(i);
            // The target is built from the receiver's package name and its class name.
            ComponentName intentComponent = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
            clonedIntent.setComponent(intentComponent);
            context.sendOrderedBroadcast(clonedIntent, null);
        }
    }

    @Override
    public boolean isHardware() {
        return true;
    }
}
