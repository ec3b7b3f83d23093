/*
 * Runs as a dialog-style activity that searches for Bluetooth devices, lists the ones that look
 * like the ring, and connects the one the user taps through the shared ringManager. Each
 * ACTION_FOUND broadcast is filtered and added to mPairingItemList, but the adapter only gets that
 * list when ACTION_DISCOVERY_FINISHED arrives, so rows show up all at once after the search.
 * Tapping a row calls ringManager.connect, and the dialog closes with RESULT_OK once
 * getBluetoothStatus reports connected. A lost connection to the current device, seen as
 * ACTION_ACL_DISCONNECTED, is passed to getBluetoothStatus as well. The search button clears the
 * list, cancels discovery and unregisters the receiver, then starts it all again.
 */
package io.fennovo.demo.rs60;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ex.dev.sdk.ring.RingManager;
import io.fennovo.demo.R;
import io.fennovo.demo.base.RS60BaseActivity;

import java.util.ArrayList;

@SuppressLint("MissingPermission")
public class ConnectDeviceDialog extends RS60BaseActivity {
    private final String TAG = "ConnectDeviceActivity";

    private PairingDeviceAdapter pairingDeviceAdapter;
    private ArrayList<PairingItem> mPairingItemList;

    public static final String DEVICE_MAC_PREFIX = "00:19:01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_connect);
        setFinishOnTouchOutside(true);

        initView();
        resetData();

        // A null list makes getCount return 0, so the list stays empty until discovery finishes
        // and hands the collected items over.
        pairingDeviceAdapter.setPairingList(null);

        // The progress stays up until ACTION_DISCOVERY_FINISHED or a connected or failed status
        // hides it.
        showProgress(getString(R.string.rs60_searching));
    }

    /**
     * Back always reports RESULT_OK, even with nothing connected. RS60Activity reads ringManager's
     * state and device itself, so OK does not mean a connection was made.
     */
    @Override
    public void onBackPressed() {
        setResult();
    }

    private void setResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void initView() {
        ListView listRingScanner = findViewById(R.id.list_ring_scanner);
        pairingDeviceAdapter = new PairingDeviceAdapter(this);
        listRingScanner.setAdapter(pairingDeviceAdapter);

        // Order matters here. resetData empties and drops the old list, and setPairingList(null)
        // detaches the adapter from it. unregisterBluetooth cancels any running discovery and
        // removes the receiver, tolerating one that was never registered. Only then does
        // registerBluetooth start a new discovery.
        findViewById(R.id.btn_search).setOnClickListener(v -> {
            resetData();
            pairingDeviceAdapter.setPairingList(null);
            unregisterBluetooth();
            registerBluetooth();
            showProgress(getResources().getString(R.string.rs60_searching));
        });

        // position indexes mPairingItemList, which is the same object the adapter was given at
        // discovery end, so row and item always agree. Before that the adapter shows nothing, so
        // no row can be tapped.
        listRingScanner.setOnItemClickListener((parent, view, position, id) -> {
            PairingItem item = mPairingItemList.get(position);
            showProgress(item.getDeviceName() + getString(R.string.rs60_connecting));
            // The result is not returned here. It comes back later through getBluetoothStatus,
            // which hides the progress and, on success, closes the dialog.
            ringManager.connect(item.getDevice());
        });

        resetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterBluetooth();
    }

    @Override
    protected void registerBluetooth() {
        // Discovery starts before the receiver is registered. Registration failures are caught and
        // only logged, so discovery may run with no listener.
        bluetoothAdapter.startDiscovery();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        try {
            registerReceiver(bluetoothReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void unregisterBluetooth() {
        bluetoothAdapter.cancelDiscovery();

        try {
            unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // DISCOVERY_FINISHED carries no device, so device is null for that action. Only the
            // FOUND and DISCONNECTED branches use it.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(TAG, "onReceive action : " + action);
            if (device != null) {
                Log.d(TAG, "onReceive device : " + device.getAddress()
                        + ", bond :" + device.getBondState());
            }

            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    addPairingList(device);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    hideProgress();
                    setPairingList();
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice connectDevice = ringManager.getConnectDevice();
                    // Devices are matched by address, which every device has, unlike a name.
                    // ACTION_ACL_CONNECTED is registered but only logged.
                    if (connectDevice != null &&
                    connectDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                        getBluetoothStatus(RingManager.BLUETOOTH_STATE_DISCONNECT, device);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Statuses below connected are ignored. Connected closes the dialog with RESULT_OK. A lost or
     * failed connection only hides the progress, so another device can be picked.
     */
    @Override
    public void getBluetoothStatus(int status, BluetoothDevice device) {
        Log.d(TAG, "getBluetoothStatus : " + status + ", device : " + device);
        if (status < RingManager.BLUETOOTH_STATE_CONNECTED) {
            return;
        }

        hideProgress();
        setUpdateConnect(status, device);
    }

    /**
     * Only the connected status does anything here. Higher statuses just leave the list open after
     * the progress is hidden.
     */
    private void setUpdateConnect(int status, BluetoothDevice device) {
        if (status == RingManager.BLUETOOTH_STATE_CONNECTED) {
            setResult();
        }
    }

    /**
     * The list is cleared before it is dropped because the adapter may still hold the same
     * reference, which also empties the visible rows. Leaving the field null lets addPairingList
     * start a fresh list on the next found device.
     */
    private void resetData() {
        if (mPairingItemList != null) {
            mPairingItemList.clear();
            mPairingItemList = null;
        }
    }

    /**
     * One row of the device list. It copies the device's name and address when built, and
     * isConnected decides whether the row's check icon is shown. The scan path creates items only
     * through the single-device constructor, so isConnected stays false there.
     */
    public class PairingItem {
        private String deviceName;
        private String deviceAddress;
        private BluetoothDevice device;
        private boolean isConnected = false;

        public PairingItem(BluetoothDevice device) {
            this.device = device;
            this.deviceName = device.getName();
            this.deviceAddress = device.getAddress();
            this.isConnected = false;
        }

        public PairingItem(BluetoothDevice device, boolean isConnected) {
            this.device = device;
            this.deviceName = device.getName();
            this.deviceAddress = device.getAddress();
            this.isConnected = isConnected;
        }

        /**
         * Builds the BluetoothDevice from the address through the default adapter instead of
         * taking one from a broadcast.
         */
        public PairingItem(String deviceName, String deviceAddress) {
            this.deviceName = deviceName;
            this.deviceAddress = deviceAddress;

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            this.device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
            this.isConnected = false;
        }

        public PairingItem(String deviceName, String deviceAddress, BluetoothDevice device, boolean isConnected) {
            this.deviceName = deviceName;
            this.deviceAddress = deviceAddress;
            this.device = device;
            this.isConnected = isConnected;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }

        public boolean isConnected() {
            return isConnected;
        }

        public void setConnected(boolean connected) {
            isConnected = connected;
        }
    }

    /**
     * Shows whatever list it was last given, keeping a reference rather than a copy. A null list
     * counts as zero rows.
     */
    public class PairingDeviceAdapter extends BaseAdapter {
        private ArrayList<PairingItem> mPairingList;
        private Context mContext;

        public PairingDeviceAdapter(Context context) {
            mContext = context;
        }

        public void setPairingList(ArrayList<PairingItem> list) {
            mPairingList = list;
            notifyDataSetChanged();
        }

        /**
         * Needs setPairingList to have given it a non-null list first, because add is called on it
         * directly.
         */
        public void addPairingItem(PairingItem item)
        {
            mPairingList.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPairingList == null ? 0 : mPairingList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPairingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views. The holder is kept in the view's tag so findViewById runs
         * once per inflated row, not once per bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PairingHolder holder;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_pairing_device, parent, false);
                holder = new PairingHolder(view);
                view.setTag(holder);
            } else {
                holder = (PairingHolder) view.getTag();
            }
            holder.bind(position);
            return view;
        }

        private class PairingHolder {
            private ImageView img_check;
            private TextView pairing_name;

            public PairingHolder(View view) {
                img_check = view.findViewById(R.id.img_check);
                pairing_name = view.findViewById(R.id.pairing_name);
            }

            public void bind(int position) {
                pairing_name.setText(mPairingList.get(position).getDeviceName());

                if (mPairingList.get(position).isConnected()) {
                    img_check.setVisibility(View.VISIBLE);
                } else {
                    img_check.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Passes the very list the receiver filled, so later changes to mPairingItemList, such as
     * clear in resetData, also change what the adapter shows.
     */
    private void setPairingList() {
        pairingDeviceAdapter.setPairingList(mPairingItemList);
    }

    /**
     * Keeps only devices with a non-empty name and an address starting with DEVICE_MAC_PREFIX,
     * compared case-insensitively. For example, "00:19:01:aa:bb:cc" passes because its first 8
     * characters match. A bare "00:19:01" is rejected by the length check, as is a device with no
     * name. There is no duplicate check, so a device reported twice is listed twice.
     */
    private void addPairingList(BluetoothDevice device) {
        if (device == null) {
            return;
        }

        String deviceName = device.getName();
        boolean isEmpty = deviceName == null || deviceName.isEmpty();
        if (isEmpty) {
            return;
        }

        String deviceMAC = device.getAddress();
        isEmpty = deviceMAC == null || deviceMAC.isEmpty();
        if (isEmpty) {
            return;
        }

        if (deviceMAC.length() <= 8 || !deviceMAC.substring(0, 8).equalsIgnoreCase(DEVICE_MAC_PREFIX)) {
            return;
        }

        // The list is created lazily because resetData leaves the field null between searches.
        if (mPairingItemList == null) {
            mPairingItemList = new ArrayList<>();
        }

        PairingItem item = new PairingItem(device);
        mPairingItemList.add(item);
    }
}
