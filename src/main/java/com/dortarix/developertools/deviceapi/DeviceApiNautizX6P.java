/*
 * Gives the DeviceApi base a fixed name and key for the Nautiz X6P and reads its version from the
 * ro.build.display.id system property.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.helpers.SystemProperties;

class DeviceApiNautizX6P extends DeviceApi {
    @Override
    public String getName() {
        return "Nautiz X6P";
    }

    @Override
    public String getDeviceKey() {
        return "nautiz_x6p";
    }

    @Override
    public String getCurrentVersion() {
        // Read on each call; when the property cannot be read, the helper returns an empty string,
        // not null.
        return SystemProperties.get(this.getContext(), "ro.build.display.id");
    }

    DeviceApiNautizX6P(@NonNull final Context context, @NonNull final Config deviceApiConfig) {
        super(context, deviceApiConfig);
    }
}
