/*
 * Main ring screen. It asks for location permission and for Bluetooth to be turned on, reconnects
 * to a saved device address, and opens ConnectDeviceDialog for a manual choice. Connection
 * statuses from ringManager drive the header label, its colour, the settings button and whether
 * the scan button is enabled. Barcode data arrives as MSG_BARCODE messages on mHandler and is
 * added to a RecyclerView. Each distinct value gets one row, with a read count tracked in scanHash
 * and mirrored in scanItemList.
 */
package io.fennovo.demo.rs60;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ex.dev.sdk.ring.RingManager;
import io.fennovo.demo.R;
import io.fennovo.demo.base.RS60BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class RS60Activity extends RS60BaseActivity implements View.OnClickListener {
    // Scan Recycler View
    private ScanResultAdapter scanResultAdapter;
    /**
     * The list holds one row per distinct value in first-read order. It and scanHash are created
     * together on the first scan and cleared together by the delete button, so the map's counts
     * always match the row counts.
     */
    private ArrayList<ScanItem> scanItemList;
    private HashMap<String, Integer> scanHash;

    // Rs60 Views
    private LinearLayout rs60Header;
    private LinearLayout layoutPM5Name;
    private TextView textPM5Name;
    private Button buttonRingScan;
    private FloatingActionButton fbRS60Settings;
    private RecyclerView recyclerViewRing;
    private FloatingActionButton fbDeleteList;

    /**
     * onActivityResult only acts on REQUEST_FIND, so the outcome of the enable request does not
     * change anything on this screen.
     */
    public static final int REQUEST_ENABLE_BT = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rs60);

        initView();
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Without this handler, barcode messages from the ring never reach addScanItem.
        ringManager.setHandler(mHandler);

        getDiscoveryPermission();
        requestBT();

        // A saved address means a device was connected before; connecting to it right away skips
        // the dialog, and getBluetoothStatus hides the progress once a status arrives.
        if (getDeviceAddressPreference() != null) {
            showProgress(getResources().getString(R.string.rs60_connecting));
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(getDeviceAddressPreference());
            ringManager.connect(device);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private static final int REQUEST_FIND = 101;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonRingConnect) {
            Intent intent = new Intent(this, ConnectDeviceDialog.class);
            startActivityForResult(intent, REQUEST_FIND);
        } else if (v.getId() == R.id.buttonRingScan) {
            int resultCode;
            // A scan is only triggered while connected. A RESULT_FAIL from the trigger call shows
            // a short toast instead.
            if (ringManager.getState() == RingManager.BLUETOOTH_STATE_CONNECTED) {
                resultCode = ringManager.setScanTriggerOn();
                if (resultCode == RingManager.RESULT_FAIL) {
                    showToast("Failed scan trigger", false);
                }
            } else {
                showToast("Please press CONNECT button to connect PM5.", true);
            }
        } else if (v.getId() == android.R.id.home) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 0)
                onBackPressed();
        }
    }

    private static final int REQUEST_COARSE_LOCATION_PERMISSIONS = 100;

    /***
     * Coarse Location Permission is required to DISCOVERY.
     */
    private void getDiscoveryPermission() {
        String[] permissionList = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION };

        if (ContextCompat.checkSelfPermission(this, permissionList[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionList, REQUEST_COARSE_LOCATION_PERMISSIONS);
        } else if (ContextCompat.checkSelfPermission(this, permissionList[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionList, REQUEST_COARSE_LOCATION_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission,
                                           int[] grantedCheck) {
        super.onRequestPermissionsResult(requestCode, permission, grantedCheck);
        if (requestCode == REQUEST_COARSE_LOCATION_PERMISSIONS) {
            // Both must be granted; a denial of either, or a request cut short with no answers,
            // closes the activity.
            boolean isRejected = grantedCheck.length < 2 || (grantedCheck[0] != PackageManager.PERMISSION_GRANTED) |
                    (grantedCheck[1] != PackageManager.PERMISSION_GRANTED);
            if (isRejected) {
                // Permission rejected
                showToast(getString(R.string.permission_denied), true);
                finish();
            }
        }
    }

    private void requestBT() {
        if (!bluetoothAdapter.isEnabled()) {
            Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(bluetoothIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ConnectDeviceDialog returns RESULT_OK both when a device connects and when the user goes
        // back. The connection state is therefore read from ringManager rather than taken from the
        // result, and the address is saved only when a connected device exists.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FIND) {
                boolean isConnected = ringManager.getState() == RingManager.BLUETOOTH_STATE_CONNECTED;
                setConnectState(isConnected);
                if (ringManager.getConnectDevice() != null) {
                    putDeviceAddressPreference(ringManager.getConnectDevice().getAddress());
                    layoutPM5Name.setVisibility(View.VISIBLE);
                    layoutPM5Name.setBackgroundColor(getResources().getColor(R.color.hhGreen));
                    textPM5Name.setText(ringManager.getConnectDevice().getName());
                    fbRS60Settings.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Statuses below connected only reach the superclass. At connected or above, the header is
     * first reset to the plain connect label; the branches below then repaint it. Connected shows
     * the device name in green, enables scanning and turns on the scan trigger. Higher statuses
     * show orange and disable scanning. The posts run in order, so the later one wins.
     */
    @Override
    public void getBluetoothStatus(int status, BluetoothDevice device) {
        super.getBluetoothStatus(status, device);

        if (status >= RingManager.BLUETOOTH_STATE_CONNECTED) {
            hideProgress();
            runOnUiThread(() -> {
                layoutPM5Name.setVisibility(View.VISIBLE);
                textPM5Name.setText(R.string.rs60_connect);
                fbRS60Settings.setVisibility(View.GONE);
            });
        }

        // above connected: disconnected or failed
        if (status == RingManager.BLUETOOTH_STATE_CONNECTED) {
            setConnectState(true);
            runOnUiThread(() -> {
                layoutPM5Name.setVisibility(View.VISIBLE);
                layoutPM5Name.setBackgroundColor(getResources().getColor(R.color.hhGreen));
                textPM5Name.setText(device.getName());
                fbRS60Settings.setVisibility(View.VISIBLE);
                ringManager.setScanTriggerOn();
            });
        } else if (status > RingManager.BLUETOOTH_STATE_CONNECTED) {
            setConnectState(false);
            runOnUiThread(() -> {
                layoutPM5Name.setVisibility(View.VISIBLE);
                layoutPM5Name.setBackgroundColor(getResources().getColor(R.color.hhOrange));
                textPM5Name.setText(R.string.rs60_connect);
                fbRS60Settings.setVisibility(View.GONE);
            });
        }
    }

    /**
     * For MSG_BARCODE, obj holds the raw bytes and arg1 holds how many of them are valid. They are
     * decoded with the platform default charset, and empty results are dropped.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RingManager.MSG_BARCODE:
                    byte[] scanned = (byte[]) msg.obj;
                    String data = new String(scanned, 0, msg.arg1);
                    if (data.length() != 0) {
                        addScanItem(data);
                    }

                    break;
            }
        }
    };

    /**
     * The scan button starts disabled and is only enabled by a connected status. The delete button
     * hides the header along with the emptied list, and is shown again by the next new value.
     */
    private void initView() {
        rs60Header = findViewById(R.id.layoutRSHeader);
        layoutPM5Name = findViewById(R.id.layoutPM5Name);
        textPM5Name = findViewById(R.id.textPM5Name);
        buttonRingScan = findViewById(R.id.buttonRingScan);
        fbRS60Settings = findViewById(R.id.fbSettings);
        fbRS60Settings.setOnClickListener(view -> {
            Intent intent = new Intent(this, RS60Settings.class);
            startActivity(intent);
        });

        fbDeleteList = findViewById(R.id.fbDeleteList);
        fbDeleteList.setOnClickListener(view -> {
            scanItemList.clear();
            scanResultAdapter.notifyDataSetChanged();
            fbDeleteList.setVisibility(View.GONE);
            rs60Header.setVisibility(View.GONE);
            scanHash.clear();
        });

        findViewById(R.id.buttonRingConnect).setOnClickListener(this);
        buttonRingScan.setOnClickListener(this);
        setConnectState(false);

        recyclerViewRing = findViewById(R.id.recyclerViewRing);
        recyclerViewRing.setLayoutManager(new LinearLayoutManager(this));
        scanResultAdapter = new ScanResultAdapter();
        recyclerViewRing.setAdapter(scanResultAdapter);

    }

    /**
     * Posting to the UI thread lets this be called from status callbacks and from onActivityResult
     * alike.
     */
    private void setConnectState(boolean enable) {
        runOnUiThread(() -> buttonRingScan.setEnabled(enable));
    }

    /**
     * Runs on the UI thread, so the map and list are only touched from one thread. For example,
     * reads of "X", then "Y", then "X" give position 0, then 1, then 0. The third read raises X's
     * count to 2 in place, and the view scrolls back to row 0.
     */
    private void addScanItem(String value) {
        runOnUiThread(() -> {
            int position = -1;
            if (scanHash == null) {
                scanHash = new HashMap<>();
                scanItemList = new ArrayList<>();
            }

            Integer count = scanHash.get(value);
            // Map and list lookups are both exact. Reading "A1" three times gives one row with
            // count 3.
            if (count == null || scanHash.size() == 0) {
                // 새로운 아이템 추가
                scanHash.put(value, 1);
                scanItemList.add(new ScanItem(value, 1));
                position = scanItemList.size() - 1;

                rs60Header.setVisibility(View.VISIBLE);
                fbDeleteList.setVisibility(View.VISIBLE);
            } else {
                // 기존에 있는 아이템 읽은 횟수 증가
                scanHash.put(value, count + 1);

                position = getDuplItemPosition(value);
                if (position != -1) {
                    scanItemList.get(position).setCount(count + 1);
                }
            }

            // The adapter receives the whole list plus the index of the row that was just added or
            // changed.
            scanResultAdapter.setScanItemList(scanItemList, position);
            recyclerViewRing.smoothScrollToPosition(position);
        });
    }

    /**
     * Linear scan; the first exact match wins, and -1 means none was found.
     */
    private int getDuplItemPosition(String value) {
        for (int i = 0; i < scanItemList.size(); i++) {
            if (scanItemList.get(i).getScanValue().equals(value)) {
                return i;
            }
        }
        return -1;
    }

}
