/*
 * Robolectric tests of the home screen through the Screens helper, which starts MainActivity, taps
 * a tile by its title, answers the system permission dialog and reports which fragment is shown.
 * They check the tile list and its order, navigating to a screen and back, and the granted, denied
 * and rationale paths of a permission request. They also cover the two tiles that open a browser
 * and the about page.
 */
package io.fennovo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.devkit.about.AboutFragment;

import io.fennovo.demo.fragments.BarcodeFragment;
import io.fennovo.demo.fragments.BatteryFragment;
import io.fennovo.demo.fragments.MainListFragment;
import io.fennovo.demo.helpers.LinkHelper;
import io.fennovo.demo.fragments.SystemInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Jobs 1 and 2: the home screen and what its tiles open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The expected tile titles in display order. The test checks both the count and each position.
     */
    private static final String[] TITLES = {"Barcode", "Camera", "NFC", "Position", "Display", "Battery",
            "Sensor", "System info", "Accessories", "Knowledge base", "Support", "About"};

    @Test
    public void homeScreenShowsTheTwelveTiles() {
        MainActivity activity = Screens.start();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(TITLES.length, list.getAdapter().getItemCount());
        for (int i = 0; i < TITLES.length; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // every tile must fit on the test screen.
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtTestListTitle);
            assertEquals(TITLES[i], title.getText().toString());
        }
    }

    @Test
    public void tileOpensItsScreenAndBackReturns() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Battery", false);
        assertTrue(Screens.shown(activity) instanceof BatteryFragment);
        assertEquals("80%", ((TextView) activity.findViewById(R.id.txtBatteryLevel)).getText().toString());

        // Up navigation leaves the battery screen. Screens.idle lets the pending transaction run
        // before the list is looked up again.
        activity.onSupportNavigateUp();
        Screens.idle();
        assertNotNull(activity.findViewById(R.id.list));
    }

    @Test
    public void grantedPermissionsOpenTheScreen() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "System info", true);
        assertTrue(Screens.shown(activity) instanceof SystemInfoFragment);
    }

    @Test
    public void deniedPermissionShowsSnackbarWithRetry() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "System info", false);
        // With the permission refused, the list stays on screen and a Snackbar offers a retry.
        // Both texts are read from string resources, so the test follows any change in wording.
        assertNotNull(activity.findViewById(R.id.list));
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.permission_denied_message), message.getText().toString());
        TextView retry = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.permission_denied_action), retry.getText().toString());
    }

    @Test
    public void rationaleDialogLeadsToTheRequest() {
        // Reporting that a rationale is due for CAMERA makes the Barcode tile show an explanation
        // dialog first, with the list still showing beneath it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Barcode", true);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertTrue(Screens.shown(activity) instanceof MainListFragment);

        // The positive button leads on to the system request, and granting it there opens the
        // barcode screen.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Screens.answerSystemDialog(true);
        assertTrue(Screens.shown(activity) instanceof BarcodeFragment);
    }

    @Test
    public void linkTilesOpenTheBrowserAndTheSupportLinkCarriesSerialAndOs() {
        // The manufacturer and display id are set before the activity starts, so the links are
        // built from them.
        ShadowBuild.setManufacturer("Handheld");
        ShadowSystemProperties.override("ro.build.display.id", "OS-7");
        MainActivity activity = Screens.start();

        Screens.tapTile(activity, "Knowledge base", false);
        Intent kb = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kb.getAction());
        // The links are the model's, picked once when LinkHelper is first used.
        assertEquals(LinkHelper.getKbLink(), kb.getDataString());

        Screens.tapTile(activity, "Support", false);
        Uri support = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        // With no serial faked, the sn parameter reads unknown, while os carries the display id
        // set above.
        assertEquals("unknown", support.getQueryParameter("sn"));
        assertEquals("OS-7", support.getQueryParameter("os"));
    }

    @Test
    public void aboutTileShowsTheVersion() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "About", false);
        assertTrue(Screens.shown(activity) instanceof AboutFragment);
        // The version and the app name need only appear as text somewhere on the screen.
        assertTrue(Screens.textOnScreen(activity, "Version 1.5.0"));
        assertTrue(Screens.textOnScreen(activity, "Handheld Demo"));
    }

}
