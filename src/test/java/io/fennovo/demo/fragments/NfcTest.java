/*
 * Tests the NFC tile's reading and writing against simulated tags. Each NfcTagDevice produces a
 * Tag through discover(), and ShadowNfcAdapter.dispatchTagDiscovered hands that Tag to the
 * reader-mode callback the tile registered. The TagConnection shadow, installed for the whole
 * class by @Config, lets tag technologies connect and close through the platform code, so reads
 * and writes reach the device's stored message. Before each test Screens.nfcHardware provides an
 * adapter, and openNfc turns it on or off before the activity starts. Write tests open the dialog
 * from the nfc_write menu item, pick a type, click write and then dispatch a tag. Between rounds
 * they advance the looper three seconds so the dialog can close.
 */
package io.fennovo.demo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import devices.NfcTagDevice;
import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;
import io.fennovo.demo.helpers.ui.WriteNfcDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Job 5: the NFC tile reads tags in reader mode and writes NDEF messages to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcTest.TagConnection.class)
public class NfcTest {
    /**
     * Robolectric's own shadow connects a tag technology without asking the tag; this one lets
     * connect and close run as on a device, through the tag's service.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class TagConnection {
        /**
         * Robolectric fills this with the BasicTagTechnology instance that the shadow wraps. Every
         * directlyOn call below runs against it.
         */
        @RealObject
        private Object technology;

        @Implementation
        protected void connect() {
            // directlyOn runs the class's real connect and skips this shadow, so connecting goes
            // through the tag as the platform code does it.
            Shadow.directlyOn(technology, "android.nfc.tech.BasicTagTechnology", "connect");
        }

        @Implementation
        protected void close() {
            Shadow.directlyOn(technology, "android.nfc.tech.BasicTagTechnology", "close");
        }

        /**
         * isConnected also runs the real code, so it reports the state that the real connect and
         * close left behind.
         */
        @Implementation
        protected boolean isConnected() {
            return Shadow.directlyOn(technology, "android.nfc.tech.BasicTagTechnology", "isConnected");
        }
    }

    /**
     * Every simulated tag shares these bytes. The UID is expected to show as its bytes in order,
     * in uppercase hex with no separators. The ATQA bytes {0x04, 0x00} are expected to show as
     * 0x0004, with the first byte taken as the low one.
     */
    private static final byte[] UID = {0x04, (byte) 0xA2, 0x3B, 0x11};
    private static final byte[] ATQA = {0x04, 0x00};

    @Before
    public void nfcHardware() {
        Screens.nfcHardware();
    }

    /**
     * The adapter's enabled state is set before Screens.start, because the tile checks it when it
     * opens. A disabled adapter gets the enable-NFC dialog.
     */
    private MainActivity openNfc(boolean enabled) {
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(enabled);
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "NFC", false);
        return activity;
    }

    /**
     * Gets the same default adapter that openNfc configured, this time looked up through the
     * activity.
     */
    private static ShadowNfcAdapter adapter(Activity activity) {
        return shadowOf(NfcAdapter.getDefaultAdapter(activity));
    }

    @Test
    public void nfcOffAsksToEnableIt() {
        MainActivity activity = openNfc(false);
        // The positive button opens the NFC settings screen, started for a result.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void discoveredTagShowsChipAndNdefText() {
        MainActivity activity = openNfc(true);
        // The tile must have reader mode on, otherwise dispatched tags would not reach it.
        assertTrue(adapter(activity).isInReaderMode());

        // The arguments after SAK 0x08 show up below as NDEF support, the 137-byte size and
        // Writable: Yes. Calling setMessage then gives the tag an NDEF text record to read.
        NfcTagDevice tag = new NfcTagDevice(UID, ATQA, (short) 0x08, true, 137, true);
        tag.setMessage(new android.nfc.NdefMessage(NdefRecord.createTextRecord("en", "Grüße")));
        // Each dispatch is a fresh discover() of the device, so the tile sees whatever message the
        // device holds at that moment.
        adapter(activity).dispatchTagDiscovered(tag.discover());
        Screens.idle();

        assertEquals("04A23B11", Screens.text(activity, R.id.txtNfcUID));
        assertEquals("NFC-A", Screens.text(activity, R.id.txtNfcTechnology));
        assertEquals("NfcA, Ndef", Screens.text(activity, R.id.txtNfcClasses));
        assertEquals("NXP MIFARE Classic 1k", Screens.text(activity, R.id.txtNfcType));
        assertEquals("0x08", Screens.text(activity, R.id.txtNfcSAK));
        assertEquals("0x0004", Screens.text(activity, R.id.txtNfcATQA));
        assertEquals("NFC Forum Type 2", Screens.text(activity, R.id.txtNfcNdefType));
        assertEquals("137 bytes", Screens.text(activity, R.id.txtNfcSize));
        assertEquals("Yes", Screens.text(activity, R.id.txtWritable));
        assertEquals("Grüße", Screens.text(activity, R.id.txtNfcNdefMessage));

        // A UTF-16 text record: status bit 7 set, language "en".
        byte[] words = "Hi".getBytes(StandardCharsets.UTF_16);
        // The three header bytes are the status byte and the two letters of "en". getBytes(UTF_16)
        // puts a byte order mark before the two characters, so the decoder has to honour it to get
        // "Hi".
        byte[] payload = new byte[3 + words.length];
        // 0x82 sets bit 7 (0x80), which marks UTF-16 text. Its low six bits give 2, the length of
        // the language code "en".
        payload[0] = (byte) 0x82;
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(words, 0, payload, 3, words.length);
        tag.setMessage(new android.nfc.NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)));
        adapter(activity).dispatchTagDiscovered(tag.discover());
        Screens.idle();
        assertEquals("Hi", Screens.text(activity, R.id.txtNfcNdefMessage));

        // This tag has no NDEF support and a size of zero. The screen must show the no-NDEF note
        // and hide the whole NDEF section.
        adapter(activity).dispatchTagDiscovered(new NfcTagDevice(UID, ATQA, (short) 0x08, false, 0, false).discover());
        Screens.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoNdefTag).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNdefSupport).getVisibility());
    }

    @Test
    public void aUriTagOfAnUnlistedNdefTypeShowsItsTypeAndNoText() {
        MainActivity activity = openNfc(true);
        NfcTagDevice device = new NfcTagDevice(UID, ATQA, (short) 0x08, true, 137, true);
        device.setMessage(new android.nfc.NdefMessage(NdefRecord.createUri("https://www.example.com")));
        // The Tag is built before dispatch so its extras can still be changed. Index 1 of
        // mTechExtras belongs to the second technology, Ndef, as the class list "NfcA, Ndef" above
        // shows.
        Tag tag = device.discover();
        // An NDEF type the platform does not know is named "android.ndef.unknown".
        ((Bundle[]) ReflectionHelpers.getField(tag, "mTechExtras"))[1].putInt(Ndef.EXTRA_NDEF_TYPE, -1);
        adapter(activity).dispatchTagDiscovered(tag);
        Screens.idle();
        assertEquals("04A23B11", Screens.text(activity, R.id.txtNfcUID));
        assertEquals("android.ndef.unknown", Screens.text(activity, R.id.txtNfcNdefType));
        // A URI record holds no text, so the message field stays empty.
        assertEquals("", Screens.text(activity, R.id.txtNfcNdefMessage));
    }

    @Test
    public void writeDialogWritesEachTypeAndAReadBackShowsIt() {
        MainActivity activity = openNfc(true);
        NfcTagDevice tag = new NfcTagDevice(UID, ATQA, (short) 0x08, true, 137, true);

        // With nothing typed and the dialog's starting type, a write click only shows the
        // enter-text toast and writes nothing.
        Dialog dialog = openWriteDialog(activity);
        dialog.findViewById(R.id.buttonWriteTagMessage).performClick();
        assertEquals(activity.getString(R.string.nfc_enter_text), ShadowToast.getTextOfLatestToast());

        // After switching to URI, the same empty click asks for a URL instead.
        dialog.findViewById(R.id.radio_uri).performClick();
        dialog.findViewById(R.id.buttonWriteTagMessage).performClick();
        assertEquals(activity.getString(R.string.nfc_enter_url), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.editNDEFMessageWrite)).setText("www.example.com");
        dialog.findViewById(R.id.buttonWriteTagMessage).performClick();
        adapter(activity).dispatchTagDiscovered(tag.discover());
        Screens.idle();
        assertEquals("https://www.example.com", tag.getMessage().getRecords()[0].toUri().toString());
        // Three seconds of main-looper time let the dialog's delayed close run before the dialog
        // is opened again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // Each row holds a radio id, the typed text and the expected stored URI. Geo and phone
        // entries must gain the geo: and tel: prefixes.
        for (Object[] type : new Object[][]{{R.id.radio_geo, "47.1,12.1", "geo:47.1,12.1"}, {R.id.radio_phone, "0123", "tel:0123"}}) {
            dialog = openWriteDialog(activity);
            dialog.findViewById((int) type[0]).performClick();
            ((EditText) dialog.findViewById(R.id.editNDEFMessageWrite)).setText((String) type[1]);
            dialog.findViewById(R.id.buttonWriteTagMessage).performClick();
            adapter(activity).dispatchTagDiscovered(tag.discover());
            Screens.idle();
            assertEquals(type[2], tag.getMessage().getRecords()[0].toUri().toString());
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }

        // No radio is clicked, so the write uses the new dialog's starting type, the text type the
        // first empty click asked for.
        dialog = openWriteDialog(activity);
        ((EditText) dialog.findViewById(R.id.editNDEFMessageWrite)).setText("Handheld");
        dialog.findViewById(R.id.buttonWriteTagMessage).performClick();
        adapter(activity).dispatchTagDiscovered(tag.discover());
        Screens.idle();
        // The write result is shown inside the dialog, in txtResultScan.
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.txtResultScan);
        assertEquals("Written to tag: Handheld", result.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // Once the dialog has closed, the NFC screen reads the tag just written.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof WriteNfcDialogFragment));
        adapter(activity).dispatchTagDiscovered(tag.discover());
        Screens.idle();
        assertEquals("Handheld", Screens.text(activity, R.id.txtNfcNdefMessage));
    }

    @Test
    public void readOnlyTagShowsTheErrorAndKeepsItsMessage() {
        MainActivity activity = openNfc(true);
        // The last argument false makes the tag read-only. The write must fail with
        // nfc_cannot_write_tag, and the device's message stays null.
        NfcTagDevice tag = new NfcTagDevice(UID, ATQA, (short) 0x08, true, 137, false);
        Dialog dialog = openWriteDialog(activity);
        ((EditText) dialog.findViewById(R.id.editNDEFMessageWrite)).setText("Handheld");
        dialog.findViewById(R.id.buttonWriteTagMessage).performClick();
        adapter(activity).dispatchTagDiscovered(tag.discover());
        Screens.idle();
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.txtResultScan);
        assertEquals(activity.getString(R.string.nfc_cannot_write_tag), result.getText().toString());
        assertNull(tag.getMessage());
    }

    /**
     * clickMenuItem returns whether the activity handled the item. Idling lets the dialog fragment
     * show before getLatestDialog reads it.
     */
    private static Dialog openWriteDialog(MainActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.nfc_write));
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }
}
