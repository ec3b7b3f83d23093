/*
 * Shows battery level and status, runs a battery test through a bound BatteryTestService, lists
 * stored tests and exports them to CSV. The service reference arrives in the connection callback
 * after onAttach binds, and only then does this class enable the test toggle.
 * ACTION_BATTERY_CHANGED broadcasts refresh the level, gate the toggle by charge status and end a
 * running test at 0%. The toggle starts or stops the service and chronometer. Its checked state,
 * status text and chronometer base are saved in onPause and onStop and read back in onCreateView.
 * A screen-on checkbox holds a wake lock and keeps its choice in activity preferences.
 */
package io.fennovo.demo.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dbexporterlibrary.ExportDbUtil;
import com.android.dbexporterlibrary.ExporterListener;

import io.fennovo.demo.BatteryTestService;
import io.fennovo.demo.R;
import io.fennovo.demo.helpers.ui.BatteryTest;
import io.fennovo.demo.helpers.ui.BatteryTestAdapter;
import io.fennovo.demo.helpers.ui.BatteryTestChartRecording;
import io.fennovo.demo.helpers.ui.BatteryTestViewModel;

import java.util.List;

/**
 * Implements ExporterListener so that exportDbUtil can report the outcome of a CSV export through
 * success or fail.
 */
public class BatteryFragment extends Fragment implements ExporterListener {

    public Chronometer chronometer;
    public TextView txtBatteryLevel;
    public TextView txtBatteryInfo;
    public TextView txtBatteryTest;
    public RecyclerView recyclerViewTest;
    ImageButton buttonBatteryInfo, buttonSaveToCsv, buttonChartRecording;
    ToggleButton toggleButtonTest;
    CheckBox checkBoxScreenOn;
    /**
     * A new lock is created each time the screen-on box becomes checked. It is let go when the box
     * is unchecked or when the view is destroyed.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Built in onCreateView for the test database, with this fragment as the listener.
     * exportTestToCsv calls it once the user confirms a file name.
     */
    ExportDbUtil exportDbUtil;

    /**
     * Set by the save dialog just before an export starts, and read by success to name the file in
     * its toast.
     */
    String filenameSave = "";

    /**
     * Stays null until onServiceConnected runs. The receiver checks it before enabling the toggle,
     * and the toggle handlers call into it directly.
     */
    private BatteryTestService batteryTestService;

    /**
     * The same instance must be passed to bindService in onAttach and to unbindService in
     * onDetach, because Android matches the binding by this object.
     */
    private ServiceConnection connection = new ServiceConnection() {

        // Leaves batteryTestService as it was, so the reference is kept after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service returning its LocalBinder. That binder gives direct
            // access to the service object in this process.
            BatteryTestService.LocalBinder binder = (BatteryTestService.LocalBinder) service;
            batteryTestService = binder.getService();
            // Runs on the main thread once binding completes. Any later battery broadcast can
            // still disable the toggle by charge status.
            onServiceReady();
        }
    };

    /**
     * Called only from onServiceConnected, so batteryTestService is non-null here. It enables the
     * toggle whatever charge status was last reported.
     */
    private void onServiceReady() {
        batteryTestService.isRunning();
        //enable the buttonTest when the battery test service is ready
        toggleButtonTest.setEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //bind to battery test service when the fragment is attached
        Intent intentService = new Intent(requireActivity(), BatteryTestService.class);
        requireActivity().bindService(intentService, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Handles ACTION_BATTERY_CHANGED. Once the service is bound, it enables the test toggle while
     * discharging or not charging; it disables it while charging, full or unknown. When the level
     * reaches 0% it ends a running test.
     */
    public BroadcastReceiver batteryTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Falls back to -1 when the extra is missing. -1 matches no case below, so the
                // status text and toggle stay as they were.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                String full = context.getResources().getString(R.string.battery_full);
                String charging = context.getResources().getString(R.string.battery_charge);
                String notCharging = context.getResources().getString(R.string.battery_not_charge);
                String discharging = context.getResources().getString(R.string.battery_discharge);

                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        //battery is charging
                        txtBatteryInfo.setText(charging);
                        toggleButtonTest.setEnabled(false);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        //battery discharging when not charging
                        txtBatteryInfo.setText(discharging);
                        // The toggle turns on only once the service is bound. A broadcast that
                        // arrives before binding keeps it disabled until onServiceReady runs.
                        toggleButtonTest.setEnabled(batteryTestService != null);

                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        //battery is full
                        txtBatteryInfo.setText(full);
                        toggleButtonTest.setEnabled(false);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        //battery is not charging
                        txtBatteryInfo.setText(notCharging);
                        //enable the buttonTest test as not charging
                        toggleButtonTest.setEnabled(batteryTestService != null);
                        break;
                    // Leaves the previous status text in place and only disables the toggle.
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        //unknown battery status
                        toggleButtonTest.setEnabled(false);
                        break;
                }

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Integer math with truncation. Level 45 of scale 100 gives 45, and level 23 of
                // scale 50 gives 46. Level 1 of scale 150 gives 100/150 = 0, which already counts
                // as 0% below.
                int percentage = (level * 100) / scale;

                //update battery level
                txtBatteryLevel.setText(percentage + "%");

                // Mirrors the toggle's off branch: stopTest, stopService, then stop. Every
                // broadcast reporting 0% while the service is bound repeats this.
                if (percentage == 0 && batteryTestService != null) {
                    batteryTestService.stopTest();

                    Intent intentService = new Intent(requireActivity(), BatteryTestService.class);
                    requireActivity().stopService(intentService);
                    batteryTestService.stop();

                    txtBatteryTest.setText(R.string.battery_not_running);
                    // setChecked does not fire the toggle's OnClickListener, so the off branch is
                    // not run a second time.
                    toggleButtonTest.setChecked(false);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_battery, container, false);

        recyclerViewTest = view.findViewById(R.id.recyclerViewBatteryTest);

        buttonBatteryInfo = view.findViewById(R.id.buttonBatteryInfo);

        txtBatteryLevel = view.findViewById(R.id.txtBatteryLevel);
        txtBatteryInfo = view.findViewById(R.id.txtBatteryInfo);
        txtBatteryTest = view.findViewById(R.id.txtBatteryTest);

        chronometer = view.findViewById(R.id.chronometer);

        toggleButtonTest = view.findViewById(R.id.toggleButtonTest);

        checkBoxScreenOn = view.findViewById(R.id.checkBoxScreenOn);

        buttonChartRecording = view.findViewById(R.id.imageButtonChartRecording);
        buttonSaveToCsv = view.findViewById(R.id.imageButtonSave);

        //setting layout manager to the recyclerView
        recyclerViewTest.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The list's own size does not change with its contents, which lets RecyclerView skip
        // re-measuring itself when items change.
        recyclerViewTest.setHasFixedSize(true);
        // Final so the LiveData observer below can capture it and push new lists into it.
        final BatteryTestAdapter adapter = new BatteryTestAdapter();
        recyclerViewTest.setAdapter(adapter);

        //keep the list updated with the stored tests
        BatteryTestViewModel batteryTestViewModel = new ViewModelProvider(this).get(BatteryTestViewModel.class);
        // The view is the lifecycle owner, so updates stop when this view is destroyed.
        batteryTestViewModel.getAllTests().observe(getViewLifecycleOwner(), new Observer<List<BatteryTest>>() {
            @Override
            public void onChanged(List<BatteryTest> batteryTests) {
                // Replaces the adapter's whole list each time the stored tests change, including
                // the first delivery.
                adapter.setTests(batteryTests);
            }
        });

        //register the broadcast receiver for battery test
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
        // after registering. That fills the level and status text at once.
        requireActivity().registerReceiver(batteryTestReceiver, filter);

        buttonBatteryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Swaps this fragment out of the activity's R.id.fragment container. The
                // back-stack entry lets Back return here, which runs onCreateView again and
                // restores state from preferences.
                transaction.replace(R.id.fragment, new SystemInfoFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        toggleButtonTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToggleButton flips its checked state before calling the click listener, so
                // isChecked is the state the user just chose.
                if (toggleButtonTest.isChecked()) {

                    // Needs the bound service. This class enables the toggle only after
                    // batteryTestService is set.
                    batteryTestService.startTest();

                    Intent intentService = new Intent(requireActivity(), BatteryTestService.class);
                    // A started service keeps running after the fragment unbinds in onDetach,
                    // until stopService is called.
                    requireActivity().startService(intentService);

                    // A base of "now" makes the chronometer count from 00:00.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();

                    txtBatteryTest.setText(R.string.battery_is_running);

                } else {

                    Intent intentService = new Intent(requireActivity(), BatteryTestService.class);
                    requireActivity().stopService(intentService);

                    batteryTestService.stopTest();

                    // Resetting the base before stopping makes the frozen display read 00:00.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.stop();

                    txtBatteryTest.setText(R.string.battery_not_running);

                    // Called after stopService and stopTest, matching the order used when the
                    // level reaches 0%.
                    batteryTestService.stop();
                    Toast.makeText(requireActivity(), R.string.battery_service_stopped, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This listener is attached before the saved value is restored below. Restoring true
        // therefore acquires the lock at once; restoring false when the box is already unchecked
        // fires nothing.
        checkBoxScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBoxScreenOn.isChecked()) {
                    PowerManager powerManager = (PowerManager) requireActivity().getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakeLock");
                    wakeLock.acquire();
                } else {
                    wakeLock.release();
                }
                // Persists the new choice so the next onCreateView restores it through load.
                save(checkBoxScreenOn.isChecked(), "ScreenOn");
            }
        });
        // Missing preference reads as false, leaving the screen-on lock off.
        checkBoxScreenOn.setChecked(load("ScreenOn"));

        //load the test state of the button when app is resumed
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("testRunningState", Context.MODE_PRIVATE);
        // Written in onPause and onStop. setChecked does not trigger the click listener, so
        // restoring true shows the running state without starting another test.
        toggleButtonTest.setChecked((sharedPreferences.getBoolean("Test", false)));

        if (toggleButtonTest.isChecked()) {
            //load chronometer last state when app is resumed
            SharedPreferences sharedPreferencesChrono = requireActivity().getSharedPreferences("chronometerState", Context.MODE_PRIVATE);
            // The saved value is the chronometer base, an elapsedRealtime timestamp. Reusing it
            // keeps counting from the original start: a base of 100000 ms restored at 160000 ms
            // shows 01:00.
            long lastState = sharedPreferencesChrono.getLong("lastChronoState", 0);

            chronometer.setBase(lastState);
            chronometer.start();
        } else {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.stop();
        }

        //load the last test state when app is resumed
        SharedPreferences sharedPref = requireActivity().getSharedPreferences("textRunningState", Context.MODE_PRIVATE);
        // Falls back to the "not running" text when nothing has been saved yet.
        txtBatteryTest.setText(sharedPref.getString("lastRunningState", getResources().getString(R.string.battery_not_running)));

        buttonChartRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryTestChartRecording bottomSheetDialogFragment = new BatteryTestChartRecording();
                bottomSheetDialogFragment.show(requireActivity().getSupportFragmentManager(), "RecordingChart");
            }
        });

        // Passing this registers the fragment as the listener that receives success or fail for
        // the exports started below.
        exportDbUtil = new ExportDbUtil(requireActivity(), "batteryTest_database", "BatteryTest", this);

        //export battery test to a CSV file
        buttonSaveToCsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportTestToCsv();
            }
        });

        return view;
    }

    /**
     * Asks for a file name in a dialog, then exports the test table under that name with a .csv
     * suffix.
     */
    private void exportTestToCsv() {

        final EditText filename = new EditText(requireActivity());

        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.csvfile)
                .setMessage(R.string.filename)
                .setView(filename)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        filenameSave = filename.getText().toString();
                        // Case-sensitive check. "run1" becomes "run1.csv", "run1.csv" stays as it
                        // is, "run1.CSV" becomes "run1.CSV.csv", and an empty entry becomes
                        // ".csv".
                        if (!filenameSave.endsWith(".csv")) {
                            filenameSave += ".csv";
                        }

                        // The export result comes back asynchronously through success or fail,
                        // which read filenameSave for the toast.
                        exportDbUtil.exportSingleTable("test_table", filenameSave);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void success(final String message) {
        // Names the file from filenameSave, which still holds the name chosen in the last dialog.
        Toast.makeText(requireActivity(), requireActivity().getString(R.string.saved, filenameSave), Toast.LENGTH_LONG).show();
        Toast.makeText(requireActivity(), R.string.battery_export_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fail(final String message, final String errorMsg) {
        Toast.makeText(requireActivity(), R.string.battery_export_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes to the activity's own private preference file with apply(), so the disk write happens
     * in the background. load reads the same file.
     */
    private void save(boolean input, String key) {
        SharedPreferences.Editor editor = requireActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("ScreenOn", input);
        editor.apply();
    }

    private boolean load(String key) {
        SharedPreferences sharedPreferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        // A flag that was never saved reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Writes the same three values as onPause, so the last state seen before the fragment stops is
     * what onCreateView restores.
     */
    @Override
    public void onStop() {
        super.onStop();

        String now = txtBatteryTest.getText().toString();

        SharedPreferences sharedPref = requireActivity().getSharedPreferences("textRunningState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastRunningState", now);
        editor.apply();
        requireActivity().getSharedPreferences("testRunningState", Context.MODE_PRIVATE).edit()
                .putBoolean("Test", toggleButtonTest.isChecked()).apply();

        // The base is saved even when the chronometer is stopped. onCreateView reads it only when
        // the saved test state is true.
        long lastState = chronometer.getBase();

        SharedPreferences sharedPreferencesChrono = requireActivity().getSharedPreferences("chronometerState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorChrono = sharedPreferencesChrono.edit();
        editorChrono.putLong("lastChronoState", lastState);
        editorChrono.apply();
    }

    /**
     * Saves the status text, the toggle state and the chronometer base. The next onCreateView
     * shows the same test from these values.
     */
    @Override
    public void onPause() {
        super.onPause();

        String now = txtBatteryTest.getText().toString();

        SharedPreferences sharedPref = requireActivity().getSharedPreferences("textRunningState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastRunningState", now);
        editor.apply();
        requireActivity().getSharedPreferences("testRunningState", Context.MODE_PRIVATE).edit()
                .putBoolean("Test", toggleButtonTest.isChecked()).apply();

        long lastState = chronometer.getBase();

        SharedPreferences sharedPreferencesChrono = requireActivity().getSharedPreferences("chronometerState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorChrono = sharedPreferencesChrono.edit();
        editorChrono.putLong("lastChronoState", lastState);
        editorChrono.apply();
    }

    /**
     * Lets go of the screen-on lock with the view; a view made again takes it anew when the saved
     * state says so.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing a lock that is not held throws, so it is released only when one exists and is
        // held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Unregisters the receiver that was registered in onCreateView and unbinds the service bound in
     * onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Runs once per detach, against the receiver and connection set up for this fragment.
        requireActivity().unregisterReceiver(batteryTestReceiver);
        requireActivity().unbindService(connection);
    }
}
