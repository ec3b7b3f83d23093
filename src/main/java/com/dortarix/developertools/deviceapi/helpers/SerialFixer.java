package com.dortarix.developertools.deviceapi.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortarix.developertools.deviceapi.DeviceApi;

import java.util.UUID;

/**
 * Turns a missing serial (null, empty or "unknown") into one that the Config allows: the
 * ANDROID_ID, or a random serial that is created once and kept in the app's preferences. A serial
 * that is present is only trimmed, so fixing twice gives the same value.
 */
public class SerialFixer {
    private static final String PREFERENCES = "deviceapi_serial";
    private static final String KEY_RANDOM_SERIAL = "random_serial";

    public static String fix(Context context, String serial, DeviceApi.Config config) {
        if (serial != null) {
            serial = serial.trim();
        }
        if (!TextUtils.isEmpty(serial) && !"unknown".equalsIgnoreCase(serial)) {
            return serial;
        }

        if (config.useAndroidIdAsSerial()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        }

        if (config.createRandomSerial()) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String randomSerial = preferences.getString(KEY_RANDOM_SERIAL, null);
            if (randomSerial == null) {
                randomSerial = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                preferences.edit().putString(KEY_RANDOM_SERIAL, randomSerial).apply();
            }
            return randomSerial;
        }

        return serial;
    }
}
