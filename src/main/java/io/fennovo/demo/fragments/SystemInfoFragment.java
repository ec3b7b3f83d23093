/*
 * A fragment that shows a live panel of device, battery, Bluetooth, Wi-Fi, mobile network and
 * screen brightness readings. onCreateView inflates the layout and passes it to updateUi. updateUi
 * binds the views into fields, fills the device section once, wires each settings button to a
 * system settings screen, and registers three broadcast receivers and one content observer. Those
 * listeners then write new values into the bound fields as system broadcasts and setting changes
 * arrive, so a field must be bound before the listener that writes it is registered. A swipe
 * gesture reruns updateUi on the current view, and onDetach unregisters every listener from the
 * host activity.
 */
package io.fennovo.demo.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortarix.developertools.deviceapi.DeviceApi;

import io.fennovo.demo.R;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SystemInfoFragment extends Fragment {

    /**
     * Bound in updateUi and written later by the receivers and helper methods. Any of them that
     * runs before updateUi would touch a null field.
     */
    private TextView txtBatteryStatus, txtBatteryPercent, txtBatteryConnection, txtBatteryTemperature, txtBatteryVoltage, txtBatteryCapacity, txtBluetoothStatus, txtBluetoothMacAddress;
    private TextView txtWLANMacAddressAP, txtWLANMacAddress, txtWWANStatus, txtWWANProvider, txtWWANCellular, txtWWANStrength, txtWLANStatus, txtWLANFrequency, txtWLANSSID, txtBrightnessValue;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView imageViewBluetooth, imageViewWLAN, imageViewWWAN;
    private BluetoothAdapter bluetoothAdapter;
    private WifiManager            wifiManager;
    /**
     * Last value read by getBrightnessMode. If the read fails it keeps its previous value, which
     * starts at 0, the same value as SCREEN_BRIGHTNESS_MODE_MANUAL.
     */
    private int                    brightnessMode;

    /**
     * Fills the battery section from ACTION_BATTERY_CHANGED. That intent is sticky, so registering
     * the receiver delivers the current state at once, without waiting for a change.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only status, level, temperature, voltage and capacity sit behind this action check.
            // The plug section further down runs for any intent this receiver gets.
            if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                String statusFull = context.getResources().getString(R.string.battery_full);
                String statusCharging = context.getResources().getString(R.string.battery_charge);
                String statusDischarging = context.getResources().getString(R.string.battery_discharge);
                String statusNotCharging = context.getResources().getString(R.string.battery_not_charge);
                String statusUnknown = context.getResources().getString(R.string.battery_unknown);

                // A status outside these five cases leaves the previous text in place.
                switch (batteryStatus) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        txtBatteryStatus.setText(statusUnknown);
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        txtBatteryStatus.setText(statusCharging);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        txtBatteryStatus.setText(statusDischarging);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        txtBatteryStatus.setText(statusNotCharging);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        txtBatteryStatus.setText(statusFull);
                        break;
                }

                // The level is scaled to a percentage with integer division. For example, level 45
                // of scale 100 gives 4500 / 100 = 45, and level 2 of scale 3 gives 200 / 3 = 66,
                // with the fraction dropped.
                int levelPercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                txtBatteryPercent.setText(String.format("%d%%", levelPercent));

                int levelTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // The extra holds tenths of a degree, so 315 becomes 31.5°C. A zero or negative
                // reading leaves the old text.
                if (levelTemperature > 0) {
                    txtBatteryTemperature.setText(String.format("%s\u00B0C", ((float) levelTemperature / 10)));
                }

                int levelVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                txtBatteryVoltage.setText(String.format("%dmV", levelVoltage));

                // getBatteryCapacity returns 0 when its lookup fails. Both 0 and a reading of
                // exactly 1000.0 show "-" instead of a number.
                double batteryCapacity = getBatteryCapacity(context);
                if (batteryCapacity > 0 && batteryCapacity != 1000.0) {
                    txtBatteryCapacity.setText(String.format("%smAh", batteryCapacity));
                } else {
                    txtBatteryCapacity.setText("-");
                }
            }

            // BATTERY_PLUGGED_AC is 1, USB is 2 and wireless is 4. So 0 gives a red "-", 1 gives a
            // green "AC", and 2 or 4 give a blue "PC". The three ifs are independent, but their
            // ranges never overlap.
            int pluggedStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            if (pluggedStatus == 0) {
                txtBatteryConnection.setText("-");
                txtBatteryConnection.setTextColor(Color.parseColor("#c4001d"));
            }

            if (pluggedStatus ==  BatteryManager.BATTERY_PLUGGED_AC) {
                txtBatteryConnection.setText("AC");
                txtBatteryConnection.setTextColor(Color.parseColor("#009624"));
            }

            if (pluggedStatus >= BatteryManager.BATTERY_PLUGGED_USB) {
                txtBatteryConnection.setText("PC");
                txtBatteryConnection.setTextColor(Color.parseColor("#0069c0"));
            }
        }
    };

    /**
     * Receives Bluetooth state broadcasts after the first render. The first render itself comes
     * from getBluetoothStatusText and getBluetoothStatusImage, because this receiver fires only on
     * a change.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                // On STATE_ON the address is read at any SDK level. On STATE_OFF it is read only
                // up to Android O and is "-" otherwise. Any other state, such as the turning-on
                // step, shows the not-supported text until the final state arrives.
                if (state == BluetoothAdapter.STATE_ON) {
                    txtBluetoothStatus.setText(R.string.enabled_system_info);
                    // The address comes from the "bluetooth_address" secure setting and is shown
                    // as returned.
                    String bluetoothMacAddress = Settings.Secure.getString(requireActivity().getContentResolver(), "bluetooth_address");
                    imageViewBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth));
                    txtBluetoothMacAddress.setText(bluetoothMacAddress);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    txtBluetoothStatus.setText(R.string.disabled_system_info);
                    imageViewBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_disabled_black_24dp));
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        String bluetoothMacAddress = Settings.Secure.getString(requireActivity().getContentResolver(), "bluetooth_address");
                        txtBluetoothMacAddress.setText(bluetoothMacAddress);
                    } else {
                        txtBluetoothMacAddress.setText("-");
                    }
                } else {
                    txtBluetoothStatus.setText(R.string.not_supported_system_info);
                }
            }
        }
    };

    /**
     * Each connectivity broadcast rebuilds both the Wi-Fi and mobile sections through
     * getConnectivityStatus. Those fields get values only from here.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getConnectivityStatus(requireContext());
        }
    };

    /**
     * The handler on the main looper delivers onChange on the UI thread, so the TextView can be
     * written directly.
     */
    private ContentObserver brightnessContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // The level is written to its label straight away. The mode is only stored in
            // brightnessMode.
            getBrightnessLevel();
            getBrightnessMode();
        }
    };

    /**
     * Codes local to this class, returned by getNetworkConnection and compared in
     * getConnectivityStatus. They are separate from the ConnectivityManager type constants.
     */
    private int TYPE_WIFI = 1;
    private int TYPE_MOBILE = 2;
    private int TYPE_NOT_CONNECTED = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_info, container, false);

        swipeRefreshLayout = view.findViewById(R.id.refreshFragment);
        // A pull-to-refresh rebuilds every section through refresh.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
        });

        updateUi(view);

        return view;
    }

    private void updateUi(View view) {
        /**
         * Device
         */
        ImageButton btnDeviceSettings = view.findViewById(R.id.buttonDeviceSettings);
        TextView txtDeviceModel = view.findViewById(R.id.txtDeviceModel);
        TextView txtDeviceOsVersion = view.findViewById(R.id.txtDeviceOsVersion);
        TextView txtDeviceSerialNo = view.findViewById(R.id.txtDeviceSN);

        // The same device line is built fresh each time updateUi runs, including on every refresh.
        DeviceApi deviceApi = DeviceApi.get(requireContext(), new DeviceApi.Config().useUnitSerial(true).allowNonHandheld(true));
        txtDeviceModel.setText(deviceApi.getName());
        txtDeviceOsVersion.setText(deviceApi.getCurrentVersion());
        // Appended after setText, so the line reads as the device version followed by, for
        // example, " - Android 13 (API: 33)".
        txtDeviceOsVersion.append(" - Android " + Build.VERSION.RELEASE + " (API: " + Build.VERSION.SDK_INT + ")");
        // getSerial can throw SecurityException. The field then shows "unknown" and the rest of
        // the setup goes on.
        try {
            txtDeviceSerialNo.setText(deviceApi.getSerial());
        } catch(SecurityException e) {
            txtDeviceSerialNo.setText("unknown");
        }

        btnDeviceSettings.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_DEVICE_INFO_SETTINGS);
            startActivity(intent);
        });

        /**
         * Battery
         */
        ImageButton btnBatterySettings = view.findViewById(R.id.buttonBatterySettings);
        txtBatteryStatus = view.findViewById(R.id.txtBatteryStats);
        txtBatteryPercent = view.findViewById(R.id.txtBatteryPercent);
        txtBatteryConnection = view.findViewById(R.id.txtBatteryConnection);
        txtBatteryTemperature = view.findViewById(R.id.txtBatteryTemperature);
        txtBatteryVoltage = view.findViewById(R.id.txtBatteryVoltage);
        txtBatteryCapacity = view.findViewById(R.id.txtBatteryCapacity);
        // Registered only after the six battery fields above are bound, because the sticky intent
        // may arrive right away.
        requireActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        btnBatterySettings.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
            startActivity(intent);
        });

        /**
         * Bluetooth
         */
        ImageButton btnBluetoothSettings = view.findViewById(R.id.buttonBluetoothSettings);
        txtBluetoothStatus = view.findViewById(R.id.txtBluetoothStatus);
        txtBluetoothMacAddress = view.findViewById(R.id.txtBluetoothMacAddress);
        imageViewBluetooth = view.findViewById(R.id.imageViewBluetooth);
        // A null adapter means the device has no Bluetooth. Both status helpers below check for
        // null before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        requireActivity().registerReceiver(bluetoothStateReceiver, bluetoothFilter);

        // Draws the current state now, since bluetoothStateReceiver reacts only to later changes.
        getBluetoothStatusText();
        getBluetoothStatusImage();

        btnBluetoothSettings.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        });

        /**
         * WLAN
         */
        ImageButton btnWLANSettings = view.findViewById(R.id.buttonWLANSettings);
        txtWLANStatus = view.findViewById(R.id.txtWLANStatus);
        txtWLANMacAddress = view.findViewById(R.id.txtWLANMacAddress);
        txtWLANSSID = view.findViewById(R.id.txtWLANSSID);
        txtWLANFrequency = view.findViewById(R.id.txtWLANFrequency);
        txtWLANMacAddressAP = view.findViewById(R.id.txtWLANMacAddressAP);
        imageViewWLAN = view.findViewById(R.id.imageViewWLAN);
        // Taken from the application context, so the manager is not tied to this activity's
        // lifetime.
        wifiManager = (WifiManager) requireActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        btnWLANSettings.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        });

        /**
         * WWAN
         */
        ImageButton btnWWANSettings = view.findViewById(R.id.buttonWWANSettings);
        txtWWANStatus = view.findViewById(R.id.txtWWANStatus);
        txtWWANProvider = view.findViewById(R.id.txtWWANProvider);
        txtWWANCellular = view.findViewById(R.id.txtWWANCellular);
        txtWWANStrength = view.findViewById(R.id.txtWWANStrength);
        imageViewWWAN = view.findViewById(R.id.imageViewWWAN);

        btnWWANSettings.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
            startActivity(intent);
        });

        // The Wi-Fi and mobile fields are bound above before this registration, because the
        // receiver writes all of them.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(networkReceiver, intentFilter);

        /**
         * Brightness
         */
        txtBrightnessValue = view.findViewById(R.id.txtBrightnessValue);
        TextView txtAutoBrightness = view.findViewById(R.id.txtAutoBrightness);
        ImageButton btnBrightnessSettings = view.findViewById(R.id.buttonBrightnessSettings);

        btnBrightnessSettings.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_DISPLAY_SETTINGS);
            startActivity(intent);
        });

        // Reading both first makes brightnessMode current before the label below is chosen.
        getBrightnessLevel();
        getBrightnessMode();

        // The label is set only here; the observer updates brightnessMode, but the label changes
        // on the next refresh.
        if(brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            txtAutoBrightness.setText(R.string.auto_brightness_on_system_info);
        }
        if(brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            txtAutoBrightness.setText(R.string.auto_brightness_off_system_info);
        }

        // Both setting URIs share one observer, so a change to either rereads both the level and
        // the mode.
        requireActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, brightnessContentObserver);
        requireActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, brightnessContentObserver);
    }

    /**
     * Unregisters the three receivers and the observer from the same activity and content resolver
     * they were registered with.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        requireActivity().unregisterReceiver(batteryInfoReceiver);
        requireActivity().unregisterReceiver(bluetoothStateReceiver);
        requireActivity().unregisterReceiver(networkReceiver);
        requireActivity().getContentResolver().unregisterContentObserver(brightnessContentObserver);
    }

    /**
     * Scales the 0 to 255 setting to a percentage. For example, 128 / 255 × 100 = 50.2 shows
     * "50%", and 255 shows "100%". A failed read is logged and the old text stays.
     */
    private void getBrightnessLevel() {
        try {
            int brightness = Settings.System.getInt(requireActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            float brightnessPercentage = brightness / 255.0f * 100.0f;
            txtBrightnessValue.setText(String.format(Locale.getDefault(), "%.0f%%", brightnessPercentage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed read is logged and brightnessMode keeps its previous value.
     */
    private void getBrightnessMode() {
        try {
            brightnessMode = Settings.System.getInt(requireActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds com.android.internal.os.PowerProfile by reflection with the context, then calls its
     * getBatteryCapacity and casts the result to double. Any exception on the way is logged and
     * the method returns 0.
     */
    private double getBatteryCapacity(Context context) {
        double batteryCapacity = 0;

        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    private void getBluetoothStatusImage() {
        // The enabled icon needs both an adapter and an enabled radio. A missing adapter shows the
        // disabled icon.
        if ((bluetoothAdapter != null) && bluetoothAdapter.isEnabled()) {
            imageViewBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth));
        } else {
            imageViewBluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_disabled_black_24dp));
        }
    }

    /**
     * Three outcomes. No adapter gives the not-supported text. A disabled adapter gives the
     * disabled text and "-". An enabled adapter gives the enabled text, plus the address up to
     * Android O and "-" after it.
     */
    private void getBluetoothStatusText() {
        if (bluetoothAdapter == null) {
            txtBluetoothStatus.setText(R.string.not_supported_system_info);
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                txtBluetoothStatus.setText(R.string.disabled_system_info);
                txtBluetoothMacAddress.setText("-");
            } else {
                txtBluetoothStatus.setText(R.string.enabled_system_info);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    String bluetoothMacAddress = Settings.Secure.getString(requireActivity().getContentResolver(), "bluetooth_address");
                    txtBluetoothMacAddress.setText(bluetoothMacAddress);
                } else {
                    txtBluetoothMacAddress.setText("-");
                }
            }
        }
    }

    /**
     * Maps the active network to TYPE_WIFI, TYPE_MOBILE or TYPE_NOT_CONNECTED. result starts at 0,
     * the same as TYPE_NOT_CONNECTED, so an active network of any other type, such as Ethernet,
     * also counts as not connected.
     */
    private int getNetworkConnection(Context context) {
        int result = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return TYPE_NOT_CONNECTED;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                result = TYPE_WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = TYPE_MOBILE;
            }
        } else {
            return TYPE_NOT_CONNECTED;
        }

        return result;
    }

    /**
     * Every branch writes both the Wi-Fi and mobile fields, so values left from the previous
     * network state are always overwritten. An example is the SSID after switching to mobile data.
     */
    private void getConnectivityStatus(Context context) {
        int networkType = getNetworkConnection(context);

        if (networkType == TYPE_WIFI) {
            txtWLANStatus.setText(R.string.enabled_system_info);
            String macAddress = getWifiMacAddress();
            txtWLANMacAddress.setText(macAddress);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // The SSID is shown as WifiInfo returns it, including the surrounding quotes it adds
            // for a UTF-8 name.
            String ssid = wifiInfo.getSSID();
            txtWLANSSID.setText(ssid);

            // The frequency arrives in MHz and is divided by 1000. So 2412 shows "2.412Ghz" and
            // 5180 shows "5.18Ghz".
            float frequency = wifiInfo.getFrequency() / 1000.0f;
            txtWLANFrequency.setText(String.format("%sGhz", frequency));

            String bssid = wifiInfo.getBSSID();
            txtWLANMacAddressAP.setText(bssid);

            imageViewWLAN.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi));

            txtWWANStatus.setText(R.string.wwan_no_connection_system_info);
            txtWWANProvider.setText("-");
            txtWWANCellular.setText(R.string.wifi_connected_system_info);
            txtWWANStrength.setText("-");
            imageViewWWAN.setImageDrawable(getResources().getDrawable(R.drawable.ic_signal_cellular_off_black_24dp));
        } else if (networkType == TYPE_MOBILE) {
            txtWWANStatus.setText(R.string.connection_system_info);
            // Shows the name of the operator of the registered network, read from the
            // TelephonyManager.
            TelephonyManager telephonyManager = (TelephonyManager) requireActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String simOperatorName = telephonyManager.getNetworkOperatorName();
            txtWWANProvider.setText(simOperatorName);

            // The generation label comes from the active network's subtype through
            // getNetworkClass.
            String networkClass = getNetworkClass(requireContext());
            txtWWANCellular.setText(networkClass);

            // Reading the cells needs the location permission, which the user may have taken back.
            try {
                String signalStrength = getSignalStrength(requireContext());
                txtWWANStrength.setText(signalStrength);
            } catch (SecurityException e) {
                txtWWANStrength.setText("-");
            }
            imageViewWWAN.setImageDrawable(getResources().getDrawable(R.drawable.ic_signal_cellular_4_bar_black_24dp));

            txtWLANStatus.setText(R.string.disabled_system_info);
            txtWLANMacAddress.setText("-");
            txtWLANSSID.setText("-");
            txtWLANFrequency.setText("-");
            txtWLANMacAddressAP.setText("-");
            imageViewWLAN.setImageDrawable(getResources().getDrawable(R.drawable.ic_signal_wifi_off_black_24dp));
        } else if (networkType == TYPE_NOT_CONNECTED) {
            txtWLANStatus.setText(R.string.disabled_system_info);
            txtWLANMacAddress.setText("-");
            txtWLANSSID.setText("-");
            txtWLANFrequency.setText("-");
            txtWLANMacAddressAP.setText("-");
            imageViewWLAN.setImageDrawable(getResources().getDrawable(R.drawable.ic_signal_wifi_off_black_24dp));

            txtWWANStatus.setText(R.string.wwan_no_connection_system_info);
            txtWWANStatus.setText(R.string.wwan_no_connection_system_info);
            txtWWANProvider.setText("-");
            txtWWANCellular.setText("-");
            txtWWANStrength.setText("-");
            imageViewWWAN.setImageDrawable(getResources().getDrawable(R.drawable.ic_signal_cellular_off_black_24dp));
        }
    }

    /**
     * Looks for the interface named "wlan0", ignoring case, and formats its hardware address. It
     * returns "" when there is no such interface, when the address is null, or when enumeration
     * throws.
     */
    private String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";

                StringBuilder buf = new StringBuilder();
                // %02X on a byte prints its unsigned value, so -2 becomes "FE". Each byte gets a
                // trailing colon, which is removed after the loop. Six bytes give the
                // "AA:BB:CC:DD:EE:FF" form.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        } // eat exceptions

        return "";
    }

    /**
     * Turns the active network into a short label. No connection gives "-". Wi-Fi gives the Wi-Fi
     * string. Mobile gives "2G" to "5G" by subtype, and "?" for any subtype or type not listed.
     */
    private static String getNetworkClass(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null || !info.isConnected())
            return "-"; //not connected
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return mContext.getString(R.string.wifi_connected_system_info);
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                // Subtype 19, LTE carrier aggregation, has no public name.
                case 19:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "?";
            }
        }
        return "?";
    }

    /**
     * Walks every cell the TelephonyManager reports and keeps the dBm of the registered WCDMA,
     * GSM, LTE or CDMA cells. A later match overwrites an earlier one, so the last one in the list
     * decides the result, such as "-95 dBm".
     */
    private static String getSignalStrength(Context mContext) throws SecurityException {
        TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String signalStrength = null;
        // getAllCellInfo can throw SecurityException. The exception propagates to
        // getConnectivityStatus, which catches it.
        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
        if (cellInfoList != null) {
            for (int i = 0; i < cellInfoList.size(); i++) {
                if (cellInfoList.get(i).isRegistered()) {
                    if (cellInfoList.get(i) instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfoList.get(i);
                        signalStrength = String.valueOf(cellInfoWcdma.getCellSignalStrength().getDbm());
                    } else if (cellInfoList.get(i) instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfoList.get(i);
                        signalStrength = String.valueOf(cellInfoGsm.getCellSignalStrength().getDbm());
                    } else if (cellInfoList.get(i) instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) cellInfoList.get(i);
                        signalStrength = String.valueOf(cellInfoLte.getCellSignalStrength().getDbm());
                    } else if (cellInfoList.get(i) instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfoList.get(i);
                        signalStrength = String.valueOf(cellInfoCdma.getCellSignalStrength().getDbm());
                    }
                }
            }
        }

        return signalStrength + " dBm";
    }

    /**
     * Rebuilds every section on the existing view, then clears the spinner that the swipe gesture
     * started.
     */
    private void refresh() {
        updateUi(requireView());
        swipeRefreshLayout.setRefreshing(false);
    }
}
