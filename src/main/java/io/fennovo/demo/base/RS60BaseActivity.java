/*
 * Base activity that gives its subclasses a shared RingManager and SharedPreferences, toast and
 * spinner helpers that run on the UI thread, and a Bluetooth broadcast receiver. The manager and
 * preferences are static, so the first onCreate creates them and later instances reuse them. Each
 * onCreate passes this activity to the manager as its Bluetooth callback and registers the
 * receiver, and onDestroy unregisters it. Bluetooth turning off starts the system enable request.
 * An ACL disconnect of the device the manager reports as connected is forwarded to
 * getBluetoothStatus, which subclasses override.
 */
package io.fennovo.demo.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ex.dev.sdk.ring.OnBluetoothCallback;
import ex.dev.sdk.ring.RingManager;

public class RS60BaseActivity extends AppCompatActivity implements OnBluetoothCallback {
    /**
     * Static, so every instance of this class and its subclasses shares it; getInstance is called
     * only with the first activity that reaches onCreate.
     */
    public static RingManager ringManager;
    /**
     * Filled lazily in onCreate, so the address preference helpers below need onCreate to have run
     * on some instance first.
     */
    private static SharedPreferences preferences;
    public BluetoothAdapter bluetoothAdapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ringManager == null) {
            ringManager = RingManager.getInstance(this);
        }

        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }

        // Null on a device without Bluetooth support.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        ringManager.setBluetoothConnectCallback(this);
        registerBluetooth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerBluetooth call in onCreate, so each activity instance drops its
        // own receiver.
        unregisterBluetooth();
    }

    /**
     * Does nothing here; subclasses override it. The receiver below calls it with
     * BLUETOOTH_STATE_DISCONNECT.
     */
    @Override
    public void getBluetoothStatus(int what, BluetoothDevice device) {

    }


    public void showToast(String message, boolean isLong) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public void showProgress(String msg) {
        runOnUiThread(() -> {
            // This already runs on the UI thread, so the nested hideProgress call runs at once and
            // dismisses any visible dialog before it is reused with the new message.
            hideProgress();
            // One dialog per activity, created on first use and reused afterwards.
            if (progressDialog == null) progressDialog = new ProgressDialog(RS60BaseActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(msg);
            progressDialog.show();
        });
    }

    public void hideProgress() {
        runOnUiThread(() -> {
            // Nothing to dismiss before the first showProgress.
            if (progressDialog == null) return;
            if (progressDialog.isShowing()) progressDialog.dismiss();
        });
    }

    public void putDeviceAddressPreference(String address) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CONNECTED_DEVICE", address);
        // commit writes synchronously on the calling thread; its success result is not checked.
        editor.commit();
    }

    public String getDeviceAddressPreference() {
        // Null until an address has been stored.
        return preferences.getString("CONNECTED_DEVICE", null);
    }

    /**
     * Broadcast : Register
     */
    protected void registerBluetooth() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        try {
            // A failed registration is only printed, so the activity keeps running without
            // Bluetooth events.
            registerReceiver(bluetoothReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast : Unregister
     */
    protected void unregisterBluetooth() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when registration failed above.
            unregisterReceiver(bluetoothReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bluetooth broadcast
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Adapter-level broadcasts such as ACTION_STATE_CHANGED carry no device, hence the
            // null check before logging.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                Log.d("Base","onReceive device : " + device.getAddress() + ", bond :" + device.getBondState());
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state reads as ERROR, which matches no case; only STATE_OFF leads
                    // to any action.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_OFF:
                            // Ask the user to turn Bluetooth back on (request code 104)
                            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableIntent, 104);
                            break;
                    }
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED :
                    BluetoothDevice connectDevice = ringManager.getConnectDevice();
                    // The disconnected device is matched to the connected one by address, which
                    // every device has, unlike a name.
                    if (connectDevice != null && connectDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                        // The device we are connected to has disconnected
                        getBluetoothStatus(RingManager.BLUETOOTH_STATE_DISCONNECT, device);
                    }
                    break;
            }
        }
    };

}
