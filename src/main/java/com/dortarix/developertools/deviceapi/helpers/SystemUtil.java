package com.dortarix.developertools.deviceapi.helpers;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * Device facts that the vendor's firmware keeps outside the public Android API.
 */
public class SystemUtil {
    /**
     * The unit serial that the factory writes into the "gsm.serial" property, trimmed; null when
     * it is not set or cannot be read.
     */
    @SuppressLint("PrivateApi")
    public static String getUnistrongSerial() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String serial = ((String) get.invoke(null, "gsm.serial")).trim();
            return serial.isEmpty() ? null : serial;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
