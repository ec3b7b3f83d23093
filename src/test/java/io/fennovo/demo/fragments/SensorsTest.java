/*
 * Tests the sensor list and each sensor's detail screen. Sensors are registered on Robolectric's
 * shadow SensorManager before the activity starts. addSensor gives every sensor a name and vendor
 * built from its type number, so the detail screens can be checked for them. The SENSORS table
 * drives the detail test. For each row it opens the list item and checks that the detail fragment
 * registered itself as listener for that sensor. It then sends one reading, checks the first value
 * text and the graph, navigates up and checks that the listener is gone.
 */
package io.fennovo.demo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphView;

import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;
import io.fennovo.demo.fragments.sensor.SensorBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 9: the sensor list and the ten detail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    /**
     * This is the application's sensor service, which the activity also uses, so sensors added
     * here appear in the list.
     */
    private final SensorManager sensorManager =
            (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

    /**
     * Each sensor type with its label, the id of its first value text, that value's text for the
     * reading {1.234, 2, 3} and the number of graph series.
     */
    private static final Object[][] SENSORS = {
            {Sensor.TYPE_ACCELEROMETER, "Accelerometer", R.id.textXAcc, "1.23m/s²", 3},
            {Sensor.TYPE_MAGNETIC_FIELD, "Magnetometer", R.id.textXMag, "1.23µT", 3},
            {Sensor.TYPE_GYROSCOPE, "Gyroscope", R.id.textXGyro, null, 3},
            {Sensor.TYPE_PROXIMITY, "Proximity", R.id.textValueProximity, "1cm", 1},
            {Sensor.TYPE_LIGHT, "Light", R.id.textValueLight, "1lx", 1},
            {Sensor.TYPE_PRESSURE, "Pressure", R.id.textValuePressure, "1hPa", 1},
            {Sensor.TYPE_GRAVITY, "Gravity", R.id.textXGrav, null, 3},
            {Sensor.TYPE_LINEAR_ACCELERATION, "Linear acceleration", R.id.textXLAcc, null, 3},
            {Sensor.TYPE_ROTATION_VECTOR, "Rotation vector", R.id.textXRot, "1.23", 3},
            {Sensor.TYPE_STEP_COUNTER, "Step counter", R.id.textValueStep, "1 steps", 1},
    };

    /**
     * The name "Sensor <type>" and the vendor "Vendor <type>" both end in the type number, which
     * the detail test then looks for as text on screen.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName("Sensor " + type);
        ReflectionHelpers.setField(sensor, "mVendor", "Vendor " + type);
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    /**
     * Light is added before the accelerometer, yet the list shows the accelerometer first, so the
     * order comes from the tile and not from the order of registration.
     */
    @Test
    public void listShowsOnlyPresentSensorsInOrder() {
        addSensor(Sensor.TYPE_LIGHT);
        addSensor(Sensor.TYPE_ACCELEROMETER);
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Sensor", false);
        RecyclerView list = activity.findViewById(R.id.recyclerViewSensor);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Accelerometer", label(list, 0));
        assertEquals("Light", label(list, 1));
    }

    @Test
    public void noSensorsGiveAnEmptyList() {
        // With no sensors registered, the list still opens but has no items.
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Sensor", false);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerViewSensor)).getAdapter().getItemCount());
    }

    @Test
    public void eachDetailScreenShowsItsSensorAndLiveValues() {
        Sensor[] sensors = new Sensor[SENSORS.length];
        for (int i = 0; i < SENSORS.length; i++) {
            sensors[i] = addSensor((int) SENSORS[i][0]);
        }
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Sensor", false);

        for (int i = 0; i < SENSORS.length; i++) {
            RecyclerView list = activity.findViewById(R.id.recyclerViewSensor);
            // Scrolling and idling lay out row i. findViewHolderForAdapterPosition returns a
            // holder only for a row that is bound.
            list.scrollToPosition(i);
            Screens.idle();
            assertEquals(SENSORS[i][1], label(list, i));
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.buttonSensorItem).performClick();
            Screens.idle();

            SensorBaseFragment detail = (SensorBaseFragment) Screens.shown(activity);
            // The detail fragment must hold the very Sensor object that was added for this row.
            assertEquals(sensors[i], detail.getSensor());
            assertTrue(Screens.textOnScreen(activity, "Sensor " + SENSORS[i][0]));
            assertTrue(Screens.textOnScreen(activity, "Vendor " + SENSORS[i][0]));
            // The fragment itself must be the registered listener for this sensor.
            assertTrue(shadowOf(sensorManager).hasListener(detail, sensors[i]));

            // For the reading {1.234, 2, 3}, three-axis screens show x with two decimals, 1.23,
            // and single-value screens show 1. Rows with a null text skip the text check.
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensors[i]).setValues(new float[]{1.234f, 2, 3}).build());
            if (SENSORS[i][3] != null) {
                assertEquals(SENSORS[i][1] + " value", SENSORS[i][3], ((TextView) activity.findViewById((int) SENSORS[i][2])).getText().toString());
            }
            // Screens.first finds the GraphView inside the fragment container. There is one series
            // per axis, and after one reading each screen's first series is expected to reach x =
            // 5.2.
            GraphView graph = Screens.first(activity.findViewById(R.id.fragment), GraphView.class);
            assertEquals((int) SENSORS[i][4], graph.getSeries().size());
            assertEquals(5.2, graph.getSeries().get(0).getHighestValueX(), 1e-9);

            // Navigating up leaves the detail screen, and the fragment must have unregistered from
            // every sensor by then.
            activity.onSupportNavigateUp();
            Screens.idle();
            assertFalse(shadowOf(sensorManager).hasListener(detail));
        }
    }

    /**
     * Reads the label of a row that is already bound. It fails if the caller has not laid out that
     * position.
     */
    private static String label(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textSensorItem)).getText().toString();
    }
}
