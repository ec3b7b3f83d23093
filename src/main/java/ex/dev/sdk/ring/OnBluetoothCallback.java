package ex.dev.sdk.ring;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the state of the Bluetooth link to the ring (BluetoothChatService's BLUETOOTH_STATE_*
 * values) with the device it concerns.
 */
public interface OnBluetoothCallback {
    void getBluetoothStatus(int what, BluetoothDevice device);
}
