package io.fennovo.demo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 10: the System info tile.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity openSystemInfo() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "System info", true);
        return activity;
    }

    @Test
    public void deviceBatteryAndBrightnessAreShown() {
        ShadowBuild.setModel("Pocket Phone");
        ShadowSystemProperties.override("ro.build.display.id", "PP-3");
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        MainActivity activity = openSystemInfo();

        assertTrue(Screens.text(activity, R.id.txtDeviceModel).endsWith("Pocket Phone"));
        assertEquals("PP-3 - Android 15 (API: 35)", Screens.text(activity, R.id.txtDeviceOsVersion));
        assertEquals("unknown", Screens.text(activity, R.id.txtDeviceSN));

        assertEquals("Discharging", Screens.text(activity, R.id.txtBatteryStats));
        assertEquals("80%", Screens.text(activity, R.id.txtBatteryPercent));
        assertEquals("-", Screens.text(activity, R.id.txtBatteryConnection));
        app.removeStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        Screens.idle();
        assertEquals("Charging", Screens.text(activity, R.id.txtBatteryStats));
        assertEquals("75%", Screens.text(activity, R.id.txtBatteryPercent));
        assertEquals("31.2°C", Screens.text(activity, R.id.txtBatteryTemperature));
        assertEquals("4100mV", Screens.text(activity, R.id.txtBatteryVoltage));
        assertEquals("PC", Screens.text(activity, R.id.txtBatteryConnection));
        assertEquals(Color.parseColor("#0069c0"), ((TextView) activity.findViewById(R.id.txtBatteryConnection)).getCurrentTextColor());

        assertEquals("50%", Screens.text(activity, R.id.txtBrightnessValue));
        assertEquals(activity.getString(R.string.auto_brightness_on_system_info), Screens.text(activity, R.id.txtAutoBrightness));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        Screens.idle();
        assertEquals("100%", Screens.text(activity, R.id.txtBrightnessValue));
    }

    @Test
    public void bluetoothStateChangesUpdateTheText() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = openSystemInfo();
        assertEquals("Enabled", Screens.text(activity, R.id.txtBluetoothStatus));

        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Screens.idle();
        assertEquals("Disabled", Screens.text(activity, R.id.txtBluetoothStatus));
        assertEquals("-", Screens.text(activity, R.id.txtBluetoothMacAddress));
    }

    @Test
    public void connectivityFillsOneSideAndClearsTheOther() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Workshop");
        shadowOf(wifi).setFrequency(2437);
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = openSystemInfo();

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertEquals("Enabled", Screens.text(activity, R.id.txtWLANStatus));
        assertEquals("\"Workshop\"", Screens.text(activity, R.id.txtWLANSSID));
        assertEquals("2.437Ghz", Screens.text(activity, R.id.txtWLANFrequency));
        assertEquals("00:11:22:33:44:55", Screens.text(activity, R.id.txtWLANMacAddressAP));
        assertEquals("No connection", Screens.text(activity, R.id.txtWWANStatus));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Alpine Mobile");
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertEquals("Connected", Screens.text(activity, R.id.txtWWANStatus));
        assertEquals("Alpine Mobile", Screens.text(activity, R.id.txtWWANProvider));
        assertEquals("4G", Screens.text(activity, R.id.txtWWANCellular));
        assertEquals("Disabled", Screens.text(activity, R.id.txtWLANStatus));
        assertEquals("-", Screens.text(activity, R.id.txtWLANSSID));
    }

    @Test
    public void settingsButtonsRefreshAndLeaving() {
        MainActivity activity = openSystemInfo();
        int[] buttons = {R.id.buttonDeviceSettings, R.id.buttonBatterySettings, R.id.buttonBluetoothSettings,
                R.id.buttonWLANSettings, R.id.buttonWWANSettings, R.id.buttonBrightnessSettings};
        String[] actions = {Settings.ACTION_DEVICE_INFO_SETTINGS, Settings.ACTION_BATTERY_SAVER_SETTINGS,
                Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_WIFI_SETTINGS,
                Settings.ACTION_DATA_ROAMING_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
        }

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshFragment);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
        Screens.idle();
        assertEquals("80%", Screens.text(activity, R.id.txtBatteryPercent));

        // After leaving, broadcasts no longer reach the screen.
        activity.onSupportNavigateUp();
        Screens.idle();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        Screens.idle();
    }
}
