/*
 * Selects a device-specific subclass by matching Build.MODEL and returns it through this common
 * API, falling back to a generic implementation when the manufacturer or brand is "handheld", or
 * for any device when the Config allows non-handheld hardware, and otherwise returning null.
 * Subclasses supply the name, device key and firmware version, while the base class supplies a
 * serial lookup and scanner defaults that they may override. Config is a fluent, mutable options
 * object that the factory stores in each instance and that getSerial and subclasses read through
 * getConfig(). The constructor is package-private, so code outside this package obtains instances
 * only through get.
 */
package com.dortarix.developertools.deviceapi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.helpers.SerialFixer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class DeviceApi {
    /**
     * Scanner type codes; unknown (-1) is kept distinct from none (0), which matters for
     * hasScanner.
     */
    public static final int SCANNERTYPE_UNKNOWN = -1,
                            SCANNERTYPE_NONE = 0,
                            SCANNERTYPE_1D = 1,
                            SCANNERTYPE_2D = 2;


    // Factory methods
    public static DeviceApi get(@NonNull final Context context) {
        // Passes the shared static Config.DEFAULT instance, so any setter called on DEFAULT
        // elsewhere changes what this overload uses.
        return get(context, Config.DEFAULT);
    }

    public static DeviceApi get(@NonNull final Context context, @NonNull final Config deviceApiConfig) {
        // Matching is exact and case-sensitive, so a model string that differs only in case or
        // separator falls to the default branch; that is why two spellings of the X2 model are
        // listed.
        switch (Build.MODEL) {
            case "Nautiz X41":
                return new DeviceApiNautizX41(context, deviceApiConfig);
            case "Nautiz_X9":
                return new DeviceApiNautizX9(context, deviceApiConfig);
            case "Nautiz X9P":
                return new DeviceApiNautizX9P(context, deviceApiConfig);
            case "ALGIZ_RT10":
                return new DeviceApiAlgizRT10(context, deviceApiConfig);
            case "ALGIZ_RT8":
                return new DeviceApiAlgizRT8(context, deviceApiConfig);
            case "NAUTIZ_X2":
            case "Nautiz X2":
                return new DeviceApiNautizX2(context, deviceApiConfig);
            case "NAUTIZ_X6":
                return new DeviceApiNautizX6(context, deviceApiConfig);
            case "NAUTIZ_X6P":
                return new DeviceApiNautizX6P(context, deviceApiConfig);
            case "Algiz RT7":
                return new DeviceApiAlgizRT7(context, deviceApiConfig);
            case "Nautiz X81":
                return new DeviceApiNautizX81(context, deviceApiConfig);
            default:
                Log.e("DeviceApi", Build.MODEL + "/" + Build.DEVICE + " is not supported!");
                // Both Build fields are lowercased before comparing, so "Handheld" or "HANDHELD"
                // also qualify; this check runs only after no model case matched.
                if ("handheld".equals(Build.MANUFACTURER.toLowerCase()) ||
                    "handheld".equals(Build.BRAND.toLowerCase())) {
                    Log.w("DeviceApi", "Using FallbackDevice for generic handheld device (MANUFACTURER = " + Build.MANUFACTURER + ", BRAND = " + Build.BRAND + ")");
                    return new DeviceApiFallback(context, deviceApiConfig);
                } else if (deviceApiConfig.allowNonHandheld()) {
                    Log.w("DeviceApi", "Unsupported hardware with MANUFACTURER = " + Build.MANUFACTURER + " and BRAND = " + Build.BRAND);
                    return new DeviceApiFallback(context, deviceApiConfig);
                } else {
                    Log.e("DeviceApi", "Unsupported hardware with MANUFACTURER = " + Build.MANUFACTURER + " and BRAND = " + Build.BRAND);
                    // Callers must handle null, which is returned when the model is unlisted,
                    // neither field is "handheld" and allowNonHandheld is false, as it is in
                    // Config.DEFAULT.
                    return null;
                }
        }
    }

    /**
     * Decides from Build fields alone without any Config, so allowNonHandheld has no effect on the
     * answer.
     */
    public static boolean isHandheldDevice() {
        switch (Build.MODEL) {
            case "Nautiz X41":
            case "Nautiz_X9":
            case "Nautiz X9P":
            case "ALGIZ_RT10":
            case "ALGIZ_RT8":
            case "NAUTIZ_X2":
            case "Nautiz X2":
            case "NAUTIZ_X6":
            case "NAUTIZ_X6P":
            case "Algiz RT7":
                return true;
            default:
                return "handheld".equals(Build.MANUFACTURER.toLowerCase()) ||
                       "handheld".equals(Build.BRAND.toLowerCase())
                       ;
        }
    }



    // Instance variables
    private Context context;
    private Config config;

    // Constructor
    DeviceApi(@NonNull final Context context, @NonNull final Config config) {
        this.context = context;
        this.config = config;
    }

    // Getters
    protected Context getContext() {
        return context;
    }

    protected Config getConfig() {
        return config;
    }

    // Abstract methods
    public abstract String getName();
    public abstract String getDeviceKey();
    public abstract String getCurrentVersion();

    /**
     * Default serial lookup, which subclasses may override and call as a fallback. With
     * useImeiAsSerial on API 26 or later the IMEI from TelephonyManager is used; otherwise
     * Build.SERIAL, retried via Build.getSerial() only when it reads "unknown" on API 26 or later
     * with READ_PHONE_STATE granted. Either result goes through SerialFixer.fix with this
     * instance's context and config.
     */
    public String getSerial() {
        String serialString;
        // Below API 26 the IMEI option is ignored and the Build.SERIAL path runs instead.
        if (getConfig().useImeiAsSerial() && Build.VERSION.SDK_INT >= 26) {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //noinspection MissingPermission
            serialString = tMgr.getImei();
        } else {
            serialString = Build.SERIAL;
            if ("unknown".equals(serialString) && Build.VERSION.SDK_INT >= 26 &&
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // A SecurityException from Build.getSerial() is swallowed, leaving serialString as
                // "unknown".
                try {
                    // Try getSerial for API level 26 and above
                    serialString = Build.getSerial();
                } catch (SecurityException ignore) {
                }
            }
        }
        return SerialFixer.fix(getContext(), serialString, getConfig());
    }

    /**
     * The base class reports no scanner; subclasses with scanners override this.
     */
    public int getScannerType() {
        return SCANNERTYPE_NONE;
    }

    /**
     * Only SCANNERTYPE_NONE counts as absent, so an override returning SCANNERTYPE_UNKNOWN (-1)
     * makes this true.
     */
    public boolean hasScanner() {
        return getScannerType() != SCANNERTYPE_NONE;
    }



    /**
     * CLASS retention keeps the annotation for lint checks of int arguments but not for reflection
     * at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @IntDef({SCANNERTYPE_UNKNOWN, SCANNERTYPE_NONE, SCANNERTYPE_1D, SCANNERTYPE_2D})
    public @interface ScannerType {
    }

    /**
     * Each setter mutates this instance and returns it, so settings chain as in DEFAULT.
     */
    public static class Config {
        /**
         * Differs from a new Config only in adding "*" to the unit-serial list; the other calls
         * set fields to their existing false defaults.
         */
        public static Config DEFAULT =                 new Config()
                                                               .useUnitSerial(true)
                                                               .useSkuDeviceKey(false)
                                                               .allowNonHandheld(false)
                                                               .createRandomSerial(false)
                                                               .useAndroidIdAsSerial(false)
                                                               .useImeiAsSerial(false);

        /**
         * Device keys allowed to use the unit serial, where the entry "*" stands for every device.
         */
        private List<String> useUnitSerial = new ArrayList<>();
        private boolean useSkuDeviceKey = false;
        private boolean allowNonHandheld = false;
        private boolean createRandomSerial = false;
        private boolean useAndroidIdAsSerial = false;
        private boolean useImeiAsSerial = false;

        public boolean useUnitSerial() {
            return this.useUnitSerial.contains("*");
        }

        public boolean useUnitSerial(@NonNull final String deviceKey) {
            // Example: with the list ["nautiz_x6"], useUnitSerial("nautiz_x6") is true while
            // useUnitSerial() is false, because the no-argument form checks only "*".
            return this.useUnitSerial.contains("*") || this.useUnitSerial.contains(deviceKey);
        }

        public Config useUnitSerial(boolean useUnitSerial) {
            return useUnitSerial("*", useUnitSerial);
        }

        /**
         * Adding does not check for duplicates and ArrayList.remove drops only the first match, so
         * enabling "x" twice and disabling it once leaves it enabled.
         */
        public Config useUnitSerial(@NonNull final String deviceKey, boolean useUnitSerial) {
            if (useUnitSerial) {
                this.useUnitSerial.add(deviceKey);
            } else {
                this.useUnitSerial.remove(deviceKey);
            }
            return this;
        }

        public boolean useSkuDeviceKey() {
            return useSkuDeviceKey;
        }

        public Config useSkuDeviceKey(boolean useSkuDeviceKey) {
            this.useSkuDeviceKey = useSkuDeviceKey;
            return this;
        }

        public boolean allowNonHandheld() {
            return allowNonHandheld;
        }

        public Config allowNonHandheld(boolean allowNonHandheld) {
            this.allowNonHandheld = allowNonHandheld;
            return this;
        }

        public boolean createRandomSerial() {
            return createRandomSerial;
        }

        public Config createRandomSerial(boolean createRandomSerial) {
            this.createRandomSerial = createRandomSerial;
            return this;
        }

        public boolean useAndroidIdAsSerial() {
            return useAndroidIdAsSerial;
        }

        public Config useAndroidIdAsSerial(boolean useAndroidIdAsSerial) {
            this.useAndroidIdAsSerial = useAndroidIdAsSerial;
            return this;
        }

        public boolean useImeiAsSerial() {
            return useImeiAsSerial;
        }

        public Config useImeiAsSerial(boolean useImeiAsSerial) {
            this.useImeiAsSerial = useImeiAsSerial;
            return this;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "useUnitSerial=" + useUnitSerial +
                    ", useSkuDeviceKey=" + useSkuDeviceKey +
                    ", allowNonHandheld=" + allowNonHandheld +
                    ", createRandomSerial=" + createRandomSerial +
                    ", useAndroidIdAsSerial=" + useAndroidIdAsSerial +
                    ", useImeiAsSerial=" + useImeiAsSerial +
                    '}';
        }
    }

    /**
     * Returns a fixed literal, independent of device and config.
     */
    public static String getVersion() {
        return "0.11.1";
    }
}
