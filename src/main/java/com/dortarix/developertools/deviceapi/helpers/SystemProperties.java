package com.dortarix.developertools.deviceapi.helpers;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties class.
 */
public class SystemProperties {
    private static final String TAG = SystemProperties.class.getSimpleName();

    /**
     * Returns the property's value, or "" when it is not set or cannot be read.
     */
    public static String get(Context context, String key) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "Unable to read " + key, e);
            return "";
        }
    }
}
