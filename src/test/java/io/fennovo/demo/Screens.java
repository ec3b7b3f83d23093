package io.fennovo.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import io.fennovo.demo.helpers.BatteryTestDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Drives the app as a user does: starts the launcher, taps a home screen tile and answers the
 * permission request that Dexter's activity makes.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Starts the launcher. Robolectric's host binds no service by itself: as the OS would, it
     * hands out the binder of a created BatteryTestService, which is returned, and keeps a
     * battery state: 80 % and discharging.
     */
    public static BatteryTestService bindServices() {
        // Each test is a fresh install, but Robolectric keeps the app's statics between tests.
        ReflectionHelpers.setStaticField(BatteryTestDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        BatteryTestService service = Robolectric.buildService(BatteryTestService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BatteryTestService.class),
                service.onBind(new Intent()));
        return service;
    }

    public static MainActivity start() {
        bindServices();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Gives the phone NFC hardware, as the handhelds have.
     */
    public static void nfcHardware() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the tile with this title; when the tile asks for permissions, the user grants them or
     * denies them in the system dialog.
     */
    public static void tapTile(MainActivity activity, String title, boolean grant) {
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (title.equals(((TextView) tile.findViewById(R.id.txtTestListTitle)).getText().toString())) {
                tile.performClick();
                answerPermissions(grant);
                idle();
                return;
            }
        }
        throw new AssertionError("No tile " + title);
    }

    private static DexterActivity permissionActivity;

    private static void answerPermissions(boolean grant) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (request == null || request.getComponent() == null
                || !DexterActivity.class.getName().equals(request.getComponent().getClassName())) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        permissionActivity = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        idle();
        answerSystemDialog(grant);
    }

    /**
     * The system's permission dialog, when one is showing: the user allows or denies all it asks.
     */
    public static void answerSystemDialog(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(permissionActivity).getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            permissionActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean textOnScreen(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The first view of this type in the tree, depth first, or null.
     */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
