/*
 * Covers unlisted hardware by building its name and key from android.os.Build values, and reads
 * the version from the ro.build.display.id property like the listed models.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.helpers.SystemProperties;

import java.util.Locale;

/**
 * Any hardware that DeviceApi.get does not list: named after the build's manufacturer and model.
 */
class DeviceApiFallback extends DeviceApi {
    @Override
    public String getName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @Override
    public String getDeviceKey() {
        // Lowercases the model, then turns each run of other characters into one underscore, so
        // "SM-T 575" becomes "sm_t_575"; models that differ only in punctuation get the same key.
        return Build.MODEL.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }

    @Override
    public String getCurrentVersion() {
        return SystemProperties.get(this.getContext(), "ro.build.display.id");
    }

    DeviceApiFallback(@NonNull final Context context, @NonNull final Config deviceApiConfig) {
        super(context, deviceApiConfig);
    }
}
