/*
 * Nautiz X6 implementation that the factory picks for model "NAUTIZ_X6". Its device key becomes
 * the EU variant only when the config asks for SKU keys and Build.PRODUCT is the EEA product, and
 * its serial comes from SystemUtil.getUnistrongSerial when unit serials are enabled, normalised
 * for EU units, or else from the base lookup.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.helpers.SerialFixer;
import com.dortarix.developertools.deviceapi.helpers.SystemProperties;
import com.dortarix.developertools.deviceapi.helpers.SystemUtil;

class DeviceApiNautizX6 extends DeviceApi {
    @Override
    public String getName() {
        return "Nautiz X6";
    }

    @Override
    public String getDeviceKey() {
        return getConfig().useSkuDeviceKey() && isEuSku() ? "nautiz_x6_eu" : "nautiz_x6";
    }

    @Override
    public String getCurrentVersion() {
        return SystemProperties.get(this.getContext(), "ro.build.display.id");
    }

    private boolean isEuSku() {
        return "NAUTIZ_X6_EEA".equals(Build.PRODUCT);
    }

    @Override
    public String getSerial() {
        String serialString = null;

        // Checks the fixed key "nautiz_x6" rather than getDeviceKey(), so EU units follow the same
        // config entry.
        if (getConfig().useUnitSerial("nautiz_x6")) {
            serialString = SystemUtil.getUnistrongSerial();
            // EU units carry exactly one trailing "E"
            if (!TextUtils.isEmpty(serialString)) {
                if (isEuSku()) {
                    if (!serialString.endsWith("E")) {
                        serialString += "E";
                    }
                }
            }

            // Example on an EU unit: "ABC" became "ABCE" above, and "ABCEEE" is cut one character
            // per pass down to "ABCE".
            while (isEuSku() && serialString != null && serialString.endsWith("EE")) {
                serialString = serialString.substring(0, serialString.length() - 1);
            }
        }

        // A null or empty unit serial falls back to the base lookup.
        if (TextUtils.isEmpty(serialString)) {
            serialString = super.getSerial();
        }

        return SerialFixer.fix(getContext(), serialString, getConfig());
    }

    DeviceApiNautizX6(@NonNull final Context context, @NonNull final Config deviceApiConfig) {
        super(context, deviceApiConfig);
    }
}
