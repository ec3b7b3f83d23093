/*
 * Gives the DeviceApi base a fixed name and key for the Nautiz X81 and reads its version from the
 * ro.build.display.id system property.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.helpers.SystemProperties;

class DeviceApiNautizX81 extends DeviceApi {
    @Override
    public String getName() {
        return "Nautiz X81";
    }

    @Override
    public String getDeviceKey() {
        return "nautiz_x81";
    }

    @Override
    public String getCurrentVersion() {
        // Read on each call; if the reflective lookup fails, SystemProperties.get returns an empty
        // string, not null.
        return SystemProperties.get(this.getContext(), "ro.build.display.id");
    }

    DeviceApiNautizX81(@NonNull final Context context, @NonNull final Config deviceApiConfig) {
        super(context, deviceApiConfig);
    }
}
