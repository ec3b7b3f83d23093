/*
 * Gives the DeviceApi base a fixed name and key for the Algiz RT8 and reads its version from the
 * ro.build.display.id system property.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.helpers.SystemProperties;

class DeviceApiAlgizRT8 extends DeviceApi {
    @Override
    public String getName() {
        return "Algiz RT8";
    }

    @Override
    public String getDeviceKey() {
        return "algiz_rt8";
    }

    @Override
    public String getCurrentVersion() {
        // Read on each call; when the property cannot be read, the helper returns an empty string,
        // not null.
        return SystemProperties.get(this.getContext(), "ro.build.display.id");
    }

    DeviceApiAlgizRT8(@NonNull final Context context, @NonNull final Config deviceApiConfig) {
        super(context, deviceApiConfig);
    }
}
