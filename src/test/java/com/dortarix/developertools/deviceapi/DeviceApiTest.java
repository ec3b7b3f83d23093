/*
 * Robolectric tests of how DeviceApi chooses a device class and reports name, key, version and
 * serial from faked Build fields and system properties. They also cover the support link
 * LinkHelper builds and FileHelper's file copy. Each test sets the model through ShadowBuild
 * before DeviceApi.get, because the class chosen follows the model string. The serial tests show
 * the sources a Config switches between: the gsm.serial property, Build.getSerial behind
 * READ_PHONE_STATE, Settings.Secure.ANDROID_ID and a random value.
 */
package com.dortarix.developertools.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.dortarix.developertools.deviceapi.helpers.FileHelper;

import io.fennovo.demo.helpers.LinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getPicksTheModelClassTheHandheldFallbackOrNothing() {
        // A known model gets its own class. Its key is the model lower-cased with the space turned
        // into an underscore, so "Nautiz X41" gives "nautiz_x41".
        ShadowBuild.setModel("Nautiz X41");
        DeviceApi x41 = DeviceApi.get(context);
        assertEquals("Nautiz X41", x41.getName());
        assertEquals("nautiz_x41", x41.getDeviceKey());
        assertTrue(DeviceApi.isHandheldDevice());

        ShadowBuild.setModel("Nautiz X2");
        assertTrue(DeviceApi.get(context) instanceof DeviceApiNautizX2);

        // With an unknown model and a plain Config, get returns null and the device is not counted
        // as handheld.
        ShadowBuild.setModel("Some Phone");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("acme");
        assertNull(DeviceApi.get(context, new DeviceApi.Config()));
        assertFalse(DeviceApi.isHandheldDevice());

        // allowNonHandheld makes the fallback class answer instead. Its name joins manufacturer
        // and model, its key comes from the model alone, and it reports no scanner.
        DeviceApi allowed = DeviceApi.get(context, new DeviceApi.Config().allowNonHandheld(true));
        assertTrue(allowed instanceof DeviceApiFallback);
        assertEquals("Acme Some Phone", allowed.getName());
        assertEquals("some_phone", allowed.getDeviceKey());
        assertFalse(allowed.hasScanner());

        // Setting the brand to HANDHELD makes the same unknown model count as handheld, and it
        // gets the fallback without the allow flag.
        ShadowBuild.setBrand("HANDHELD");
        assertTrue(DeviceApi.get(context, new DeviceApi.Config()) instanceof DeviceApiFallback);
        assertTrue(DeviceApi.isHandheldDevice());
    }

    @Test
    public void currentVersionIsTheBuildDisplayId() {
        ShadowBuild.setModel("Nautiz_X9");
        // The version is read from the ro.build.display.id property, overridden here.
        ShadowSystemProperties.override("ro.build.display.id", "X9-2.4.1");
        assertEquals("X9-2.4.1", DeviceApi.get(context).getCurrentVersion());
    }

    @Test
    public void x6SerialCarriesOneEuSuffixAndFallsBackWithoutUnitSerial() {
        // A product ending in _EEA, with both useUnitSerial and useSkuDeviceKey set, makes
        // getSerial append one E to gsm.serial and adds _eu to the key.
        ShadowBuild.setModel("NAUTIZ_X6");
        ShadowBuild.setProduct("NAUTIZ_X6_EEA");
        ShadowSystemProperties.override("gsm.serial", "X6123");
        DeviceApi.Config sku = new DeviceApi.Config().useUnitSerial(true).useSkuDeviceKey(true);
        assertEquals("X6123E", DeviceApi.get(context, sku).getSerial());
        assertEquals("nautiz_x6_eu", DeviceApi.get(context, sku).getDeviceKey());

        // X6123EE also comes back as X6123E, so the suffix does not pile up.
        ShadowSystemProperties.override("gsm.serial", "X6123EE");
        assertEquals("X6123E", DeviceApi.get(context, sku).getSerial());

        // Without the _EEA product, the unit serial is returned unchanged.
        ShadowBuild.setProduct("NAUTIZ_X6");
        ShadowSystemProperties.override("gsm.serial", "X6123");
        assertEquals("X6123", DeviceApi.get(context, sku).getSerial());

        // Build.SERIAL reads "unknown" here, so the serial comes from Build.getSerial(), which
        // needs READ_PHONE_STATE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowBuild.setSerial("BUILD42");
        assertEquals("BUILD42", DeviceApi.get(context, new DeviceApi.Config()).getSerial());
        // An empty gsm.serial makes even the unit-serial config fall back to the Build serial.
        ShadowSystemProperties.override("gsm.serial", "");
        assertEquals("BUILD42", DeviceApi.get(context, sku).getSerial());
    }

    @Test
    public void missingSerialFollowsTheConfig() {
        ShadowBuild.setModel("ALGIZ_RT8");
        // With the Build serial reading unknown and no other source switched on, unknown is
        // returned as it is.
        ShadowBuild.setSerial("unknown");
        assertEquals("unknown", DeviceApi.get(context, new DeviceApi.Config()).getSerial());

        // With useAndroidIdAsSerial set, the serial comes from the ANDROID_ID secure setting.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceApi.get(context, new DeviceApi.Config().useAndroidIdAsSerial(true)).getSerial());

        // A random serial is 16 characters long, and a second get returns the same value, so it
        // persists between calls rather than being drawn anew.
        DeviceApi.Config random = new DeviceApi.Config().createRandomSerial(true);
        String first = DeviceApi.get(context, random).getSerial();
        assertNotEquals("unknown", first);
        assertEquals(16, first.length());
        assertEquals(first, DeviceApi.get(context, random).getSerial());
    }

    @Test
    public void supportLinkCarriesSerialAndVersionBeforeTheFragment() throws Exception {
        ShadowBuild.setModel("NAUTIZ_X2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowBuild.setSerial("SN 1");
        ShadowSystemProperties.override("ro.build.display.id", "X2-1.0");
        // LinkHelper picks its links once, for the model of the first caller: this is the X2's.
        String picked = ReflectionHelpers.getStaticField(LinkHelper.class, "supportLink");
        ReflectionHelpers.setStaticField(LinkHelper.class, "supportLink",
                "https://www.vendor.example/support-rugged-computers/contact-support/?model=33#av_section_3");
        try {
            URI link = new URI(LinkHelper.getSupportLink(context));
            // getQuery decodes, so the serial's space appears as a space here but as %20 in the
            // raw string below. Both checks show serial and version placed before the fragment.
            assertEquals("model=33&sn=SN 1&os=X2-1.0", link.getQuery());
            assertEquals("av_section_3", link.getFragment());
            assertTrue(link.toString().endsWith("?model=33&sn=SN%201&os=X2-1.0#av_section_3"));
        } finally {
            ReflectionHelpers.setStaticField(LinkHelper.class, "supportLink", picked);
        }
    }

    @Test
    public void copyFileReplacesTheDestination() throws IOException {
        File dir = Files.createTempDirectory("copy").toFile();
        File src = new File(dir, "src.txt");
        File dst = new File(dir, "dst.txt");
        // The destination starts longer than the source. An exact match afterwards means no tail
        // of the old content was left behind.
        try (FileWriter writer = new FileWriter(src)) {
            writer.write("new");
        }
        try (FileWriter writer = new FileWriter(dst)) {
            writer.write("old and longer");
        }
        FileHelper.copyFile(src, dst);
        assertEquals("new", new String(Files.readAllBytes(dst.toPath())));
    }
}
