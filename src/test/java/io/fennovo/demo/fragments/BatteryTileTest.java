/*
 * Robolectric tests of the Battery tile, its battery test, runs list, chart and CSV export.
 * Battery state is faked with sticky ACTION_BATTERY_CHANGED broadcasts; Screens.start has already
 * bound BatteryTestService and set 80 % discharging. The toggle starts a test that stores runs
 * through Room on background threads, so waitForRuns polls the list, idling the main looper until
 * it shows the expected count. Tiles are tapped with permissions denied. One test changes the
 * default time zone, and an @After method restores it.
 */
package io.fennovo.demo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import io.fennovo.demo.BatteryTestService;
import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;
import io.fennovo.demo.helpers.ui.BatteryTestViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Job 8: the Battery tile, its battery test, list, chart and export.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTileTest {

    /**
     * The OS keeps one battery state; Robolectric keeps every sticky broadcast, so the old one
     * goes first.
     */
    private static void battery(int level, int status) {
        RuntimeEnvironment.getApplication().removeStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Idling lets the receivers of the new state run before the caller asserts.
        Screens.idle();
    }

    /**
     * Room writes and reads on its own threads; waits until the list shows this many runs.
     */
    private static RecyclerView waitForRuns(Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerViewBatteryTest);
        // Up to 500 tries, 20 ms apart, give background writes about 10 s. Each try idles the main
        // looper so posted LiveData updates reach the adapter. If the count is never reached, the
        // assertion after the loop fails.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Captured when the instance is created, before a test changes it. JUnit creates a new
     * instance for each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void batteryTestRecordsRunsAndStops() throws Exception {
        // A zone whose short name ("CET") the old Date parser does not know.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"));
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Battery", false);
        ToggleButton toggle = activity.findViewById(R.id.toggleButtonTest);
        // These values come from the 80 % discharging state that Screens.bindServices sets.
        assertEquals("80%", Screens.text(activity, R.id.txtBatteryLevel));
        assertEquals(activity.getString(R.string.battery_discharge), Screens.text(activity, R.id.txtBatteryInfo));
        assertTrue(toggle.isEnabled());

        // While charging, the toggle is disabled; once discharging again, it is enabled.
        battery(80, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(activity.getString(R.string.battery_charge), Screens.text(activity, R.id.txtBatteryInfo));
        assertFalse(toggle.isEnabled());
        battery(79, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(toggle.isEnabled());

        toggle.performClick();
        Screens.idle();
        assertEquals(activity.getString(R.string.battery_is_running), Screens.text(activity, R.id.txtBatteryTest));
        // Starting the test writes its first run at once.
        RecyclerView runs = waitForRuns(activity, 1);
        // After the clock moves 90 s, a level change records a second run. The newest run sits at
        // the top with percent 74 and runtime 90, the seconds since the test started.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        battery(74, BatteryManager.BATTERY_STATUS_DISCHARGING);
        waitForRuns(activity, 2);
        TextView newest = runs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtPercent);
        assertEquals("74", newest.getText().toString());
        TextView runtime = runs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtRuntime);
        assertEquals("90", runtime.getText().toString());
        TextView recorded = runs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtLifetime);
        assertFalse(recorded.getText().toString().isEmpty());

        // Leaving and reopening restores the toggle and the status text.
        activity.onSupportNavigateUp();
        // On return, the screen reads the running state back into the toggle and the status text.
        Screens.idle();
        Screens.tapTile(activity, "Battery", false);
        toggle = activity.findViewById(R.id.toggleButtonTest);
        assertTrue(toggle.isChecked());
        assertEquals(activity.getString(R.string.battery_is_running), Screens.text(activity, R.id.txtBatteryTest));

        toggle.performClick();
        // Stopping shows a toast. A later level change adds no run; the sleep gives background
        // threads time to write one if any were still recording.
        Screens.idle();
        assertEquals(activity.getString(R.string.battery_service_stopped), ShadowToast.getTextOfLatestToast());
        battery(73, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Thread.sleep(100);
        waitForRuns(activity, 2);

        // A second test starts again at runtime 0.
        toggle.performClick();
        // Restarting adds a third run, recorded at runtime 0.
        Screens.idle();
        waitForRuns(activity, 3);

        // The chart shows one point per run, percent over runtime.
        activity.findViewById(R.id.imageButtonChartRecording).performClick();
        // The chart dialog is found by its tag.
        Screens.idle();
        DialogFragment chart = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordingChart");
        GraphView graph = chart.requireView().findViewById(R.id.graphRecording);
        Series<?> series = graph.getSeries().get(0);
        int points = 0;
        // Counts the points in x range 0 to 1000: one per run, three in all, with highest runtime
        // 90.
        for (Iterator<? extends DataPointInterface> it = series.getValues(0, 1000); it.hasNext(); it.next()) {
            points++;
        }
        assertEquals(3, points);
        assertEquals(90, series.getHighestValueX(), 0);
    }

    @Test
    public void theTestWaitsForTheService() {
        MainActivity activity = Screens.start();
        // Binding now fails, so the screen still shows battery info but keeps the toggle disabled.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), BatteryTestService.class));
        Screens.tapTile(activity, "Battery", false);
        assertEquals(activity.getString(R.string.battery_discharge), Screens.text(activity, R.id.txtBatteryInfo));
        assertFalse(activity.findViewById(R.id.toggleButtonTest).isEnabled());
    }

    @Test
    public void emptyBatteryStopsARunningTest() throws Exception {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Battery", false);
        ToggleButton toggle = activity.findViewById(R.id.toggleButtonTest);
        toggle.performClick();
        Screens.idle();
        // A level of 0 ends the running test: the toggle is unchecked and the status says not
        // running.
        battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(toggle.isChecked());
        assertEquals(activity.getString(R.string.battery_not_running), Screens.text(activity, R.id.txtBatteryTest));
    }

    @Test
    public void exportWritesTheRunsToTheNamedCsv() throws Exception {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Battery", false);
        activity.findViewById(R.id.toggleButtonTest).performClick();
        Screens.idle();
        // The one run recorded at start has runtime 0 and percent 80, hence the row ending
        // ",0,80".
        waitForRuns(activity, 1);

        activity.findViewById(R.id.imageButtonSave).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is the first EditText found depth first in the dialog.
        EditText name = Screens.first(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("run1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        // The export goes to Documents/BatteryTest under the typed name plus ".csv".
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "BatteryTest/run1.csv");
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals("id,recorded,runtime,percent", lines.get(0));
        assertTrue(lines.get(1).startsWith("1,"));
        assertTrue(lines.get(1).endsWith(",0,80"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.saved, "run1.csv")));
    }

    @Test
    public void exportFailureSaysSo() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Battery", false);
        // A name in a folder that does not exist can't be written.
        activity.findViewById(R.id.imageButtonSave).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Slashes in the name put the file in subfolders that do not exist.
        Screens.first(dialog.getWindow().getDecorView(), EditText.class).setText("no/such/folder");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(activity.getString(R.string.battery_export_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepScreenOnHoldsTheWakeLockAndIsRemembered() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Battery", false);
        CheckBox screenOn = activity.findViewById(R.id.checkBoxScreenOn);
        screenOn.performClick();
        // Checking the box acquires a wake lock.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());

        // Leaving lets go of the lock and of the service; the screen opened again takes the lock anew.
        activity.onSupportNavigateUp();
        Screens.idle();
        assertFalse(first.isHeld());
        // Leaving unbinds the service connection exactly once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        Screens.tapTile(activity, "Battery", false);
        // On reopening, the box comes back checked and a new lock is held; unchecking it releases
        // the lock.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxScreenOn)).isChecked());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        activity.findViewById(R.id.checkBoxScreenOn).performClick();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // System info goes over the battery screen, whose list stops listening until Back returns.
        LiveData<?> runs = new ViewModelProvider(Screens.shown(activity)).get(BatteryTestViewModel.class).getAllTests();
        activity.findViewById(R.id.buttonBatteryInfo).performClick();
        Screens.idle();
        assertTrue(Screens.shown(activity) instanceof SystemInfoFragment);
        // With the battery screen covered, its list's observer is removed; Back restores the
        // battery screen and the observer.
        assertFalse(runs.hasObservers());
        activity.onBackPressed();
        Screens.idle();
        assertTrue(Screens.shown(activity) instanceof BatteryFragment);
        assertTrue(runs.hasObservers());
    }
}
