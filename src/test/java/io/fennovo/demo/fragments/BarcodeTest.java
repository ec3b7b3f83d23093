/*
 * Robolectric tests that drive the Barcode screen the way a user would: each test starts the app
 * through Screens, taps the Barcode tile with permissions granted, feeds codes in, then checks the
 * text fields, list adapter, toasts, clipboard, stored rows and exported CSV. Codes arrive by four
 * routes: a faked result from the camera capture activity, broadcasts from a built-in scanner, key
 * events from a scanner input device, and a barcode manager registered as a system service. The
 * device model is set through ShadowBuild before the tile is tapped, and it decides whether the
 * hardware scan button shows and which route it uses.
 */
package io.fennovo.demo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.barcode.BarCodeManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.input.InputManager;
import android.os.Environment;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.client.android.Intents;

import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;
import io.fennovo.demo.helpers.BarcodeDatabaseHelper;
import io.fennovo.demo.helpers.BarcodeExportListToCsv;
import io.fennovo.demo.rs60.RS60Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 3: the Barcode tile, with the camera scanner and the built-in scanners.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    /**
     * Permissions are granted here so the screen opens in its normal state instead of waiting on
     * the system dialog.
     */
    private MainActivity openBarcode() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Barcode", true);
        return activity;
    }

    /**
     * The scan button must start an activity for result with the scan action. The test then
     * answers as the capture activity would, returning RESULT_OK with contents and format extras.
     * It idles afterwards so the result handling has run before the caller asserts.
     */
    private static void scanWithCamera(MainActivity activity, String contents, String format) {
        activity.findViewById(R.id.btnScan).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intents.Scan.ACTION, capture.getAction());
        Intent result = new Intent().putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, format);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, result);
        Screens.idle();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.barcodeList);
    }

    /**
     * Presses the positive button of the newest dialog. It must follow directly on a click that
     * opens a confirmation, and the cast fails if that dialog is not an androidx AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void cameraScansAreShownStoredAndListedNewestFirst() {
        MainActivity activity = openBarcode();
        // With no stored scans, the whole list section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutListBarcode).getVisibility());

        scanWithCamera(activity, "4006381333931", "EAN_13");
        scanWithCamera(activity, "HELLO", "QR_CODE");
        // The fields show only the last scan, while the list holds both.
        assertEquals("HELLO", Screens.text(activity, R.id.txtBarcode));
        assertEquals("QR_CODE", Screens.text(activity, R.id.txtBarcodeType));
        assertEquals(2, list(activity).getAdapter().getCount());

        // Leaving and reopening reads the stored codes again, newest first.
        activity.onSupportNavigateUp();
        Screens.idle();
        Screens.tapTile(activity, "Barcode", true);
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first puts the second scan, HELLO, at position 0.
        assertEquals("HELLO", ((io.fennovo.demo.helpers.BarcodeModel) list.getAdapter().getItem(0)).getCode());

        // A tapped row fills the fields, copy puts it on the clipboard, delete removes it.
        list.performItemClick(null, 1, 1);
        // Position 1 is the older EAN scan, so the click loads it into the fields.
        assertEquals("4006381333931", Screens.text(activity, R.id.txtBarcode));
        activity.findViewById(R.id.imgBtnCopyBarcode).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4006381333931", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting the code shown in the fields removes its row once confirmed, so the list goes
        // from 2 to 1 and the field is cleared.
        activity.findViewById(R.id.imgBtnDeleteBarcode).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", Screens.text(activity, R.id.txtBarcode));

        // The delete-all button empties the list. After reopening, the list section is hidden
        // again, as it was on a fresh start.
        activity.findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        activity.onSupportNavigateUp();
        Screens.idle();
        Screens.tapTile(activity, "Barcode", true);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutListBarcode).getVisibility());
    }

    @Test
    public void cancelledScanAndEmptyFieldsSaySoAndAFreshCodeDeletes() {
        MainActivity activity = openBarcode();
        activity.findViewById(R.id.btnScan).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled capture carries no data; the screen answers with the not-found toast.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertEquals(activity.getString(R.string.result_not_found), ShadowToast.getTextOfLatestToast());

        // With nothing in the field, copy only shows a toast. With no scans, export stops with a
        // toast before any permission request.
        activity.findViewById(R.id.imgBtnCopyBarcode).performClick();
        assertEquals(activity.getString(R.string.insert_data), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnExport).performClick();
        assertEquals(activity.getString(R.string.no_scans_found), ShadowToast.getTextOfLatestToast());

        // A code just scanned carries its row id, so deleting it removes it from the list and table.
        scanWithCamera(activity, "X1", "CODE_128");
        activity.findViewById(R.id.imgBtnDeleteBarcode).performClick();
        confirm();
        assertEquals(activity.getString(R.string.delete_code), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getAdapter().getCount());
        // Reads the table directly to show the row is gone from storage as well as from the
        // adapter; try-with-resources closes the cursor.
        try (Cursor rows = new BarcodeDatabaseHelper(activity).getListContents()) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void exportAsksForStorageThenWritesTheCsv() throws Exception {
        MainActivity activity = openBarcode();
        // The code contains a comma, so the CSV has to quote it.
        scanWithCamera(activity, "A,1", "CODE_128");
        activity.findViewById(R.id.btnExport).performClick();
        // The first export only asks for storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is held, a second click writes the file. The expected text is a
        // header, then row 1 with the code in quotes because of its comma.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnExport).performClick();
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                BarcodeExportListToCsv.FILE_NAME);
        assertEquals("id,code,type\n1,\"A,1\",CODE_128\n", new String(Files.readAllBytes(csv.toPath())));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(csv.getPath()));
    }

    @Test
    public void broadcastScannerButtonTriggersAndResultLandsWithItsType() {
        // The model is set before the tile is tapped, so the screen sees it while it sets up and
        // shows the hardware button.
        ShadowBuild.setModel("NAUTIZ_X2");
        MainActivity activity = openBarcode();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScanHardware).getVisibility());

        activity.findViewById(R.id.btnScanHardware).performClick();
        // The button's trigger is expected to be the newest broadcast.
        Intent trigger = lastBroadcast();
        assertEquals("android.intent.action.BARCODESTARTSCAN", trigger.getAction());

        // The result broadcast carries the code in "value" and its type as an int character code;
        // character 'd' comes out as EAN_13, as asserted below.
        activity.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "9780201379624").putExtra("type", (int) 'd'));
        Screens.idle();
        assertEquals("9780201379624", Screens.text(activity, R.id.txtBarcode));
        assertEquals("EAN_13", Screens.text(activity, R.id.txtBarcodeType));
    }

    @Test
    public void nx9pResultUsesItsOwnActionAndExtra() {
        // This model uses its own start action and its own result action and extra. With no type
        // extra, the type field shows "-".
        ShadowBuild.setModel("Nautiz X9P");
        MainActivity activity = openBarcode();
        activity.findViewById(R.id.btnScanHardware).performClick();
        assertEquals("com.barcodeservice.start.scan", lastBroadcast().getAction());
        activity.sendBroadcast(new Intent("com.barcodeservice.broadcast.string").putExtra("barcodedata", "P-42"));
        Screens.idle();
        assertEquals("P-42", Screens.text(activity, R.id.txtBarcode));
        assertEquals("-", Screens.text(activity, R.id.txtBarcodeType));
    }

    @Test
    @Config(qualifiers = "qwerty")
    public void keyboardScannerKeysReachTheListThroughTheActivity() {
        ShadowBuild.setModel("NAUTIZ_X6");
        // A keyboard scanner is registered by device name before the screen opens, and the qwerty
        // qualifier gives the configuration a keyboard.
        InputManager inputManager = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
        InputDevice scanner = ShadowInputDevice.makeInputDeviceNamed("Honeywell Imaging & Mobility     N3600");
        shadowOf(inputManager).addInputDevice(scanner);
        MainActivity activity = openBarcode();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScanHardware).getVisibility());

        for (int code : new int[]{KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B,
                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER}) {
            // Each key must go through the activity's dispatchKeyEvent and be consumed. The keys
            // are shift, then a, b, 1 and enter: the plain events carry no meta state, so shift
            // capitalises only the key after it, giving "Ab1". Enter ends the code and stores one
            // row.
            assertTrue(activity.dispatchKeyEvent(fromDevice(new KeyEvent(KeyEvent.ACTION_DOWN, code), scanner)));
            assertTrue(activity.dispatchKeyEvent(fromDevice(new KeyEvent(KeyEvent.ACTION_UP, code), scanner)));
        }
        Screens.idle();
        assertEquals("Ab1", Screens.text(activity, R.id.txtBarcode));
        assertEquals(1, list(activity).getAdapter().getCount());
    }

    @Test
    public void nx9ReadsThroughTheBarcodeService() {
        ShadowBuild.setModel("Nautiz_X9");
        BarCodeManager reader = new BarCodeManager(BarCodeManager.BCR_TYPE.TYPE_2D);
        MainActivity activity = Screens.start();
        // The manager is registered as the "barcode" service on the activity's base context after
        // start but before the tile is tapped, so the screen finds it when it opens and sets its
        // charset to ISO8859_1.
        ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
        context.setSystemService("barcode", reader);
        Screens.tapTile(activity, "Barcode", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnScanHardware).getVisibility());
        assertEquals(BarCodeManager.CharsetType.ISO8859_1, reader.getCharset());

        // The code is queued first; the hardware button then reads it through the manager.
        reader.present("X9-CODE");
        activity.findViewById(R.id.btnScanHardware).performClick();
        Screens.idle();
        assertEquals("X9-CODE", Screens.text(activity, R.id.txtBarcode));
        assertEquals("-", Screens.text(activity, R.id.txtBarcodeType));
    }

    @Test
    public void unknownModelHasNoHardwareButtonAndRs60AndInfoButtonsOpen() {
        MainActivity activity = openBarcode();
        // Under the default model, no scanner route applies, so the hardware button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnScanHardware).getVisibility());

        activity.findViewById(R.id.rs60Info).performClick();
        // The info button opens a web page with ACTION_VIEW.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        assertEquals("https://www.products.example/wearables/rs60/", info.getDataString());

        activity.findViewById(R.id.buttonRS60Connect).performClick();
        // The connect button starts the RS60 screen.
        assertEquals(RS60Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Robolectric's key events name their device through the shadow, as the input system would.
     */
    private static KeyEvent fromDevice(KeyEvent event, InputDevice device) {
        ShadowInputEvent shadow = Shadow.extract(event);
        shadow.setDevice(device);
        return event;
    }

    private static Intent lastBroadcast() {
        // Broadcasts pile up over the whole test, so only the newest is returned, and an empty
        // list fails the test.
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        return sent.get(sent.size() - 1);
    }
}
