/*
 * Gives the DeviceApi base a fixed name and key for the Algiz RT7 and reads its version from the
 * ro.build.display.id system property.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.helpers.SystemProperties;

class DeviceApiAlgizRT7 extends DeviceApi {
    @Override
    public String getName() {
        return "Algiz RT7";
    }

    @Override
    public String getDeviceKey() {
        return "algiz_rt7";
    }

    @Override
    public String getCurrentVersion() {
        // Read on each call; a failed reflective lookup yields an empty string here rather than
        // null.
        return SystemProperties.get(this.getContext(), "ro.build.display.id");
    }

    DeviceApiAlgizRT7(@NonNull final Context context, @NonNull final Config deviceApiConfig) {
        super(context, deviceApiConfig);
    }
}
