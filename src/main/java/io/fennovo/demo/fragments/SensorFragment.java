/*
 * Builds a list of the device's motion and environment sensors, showing only those for which the
 * SensorManager reports a default sensor. onCreateView inflates the layout, queries ten sensor
 * types, and turns each one that is present into a SensorItem holding its display string. It then
 * hands that list to a SensorAdapter shown in a RecyclerView. A click callback on the adapter
 * reads the clicked item's string back and matches it against the same string resources. It then
 * replaces the content of R.id.fragment with the matching detail fragment and records the change
 * on the back stack.
 */
package io.fennovo.demo.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;
import io.fennovo.demo.fragments.sensor.AccelerometerFragment;
import io.fennovo.demo.fragments.sensor.GravityFragment;
import io.fennovo.demo.fragments.sensor.GyroscopeFragment;
import io.fennovo.demo.fragments.sensor.LightFragment;
import io.fennovo.demo.fragments.sensor.LinearAccFragment;
import io.fennovo.demo.fragments.sensor.MagnetometerFragment;
import io.fennovo.demo.fragments.sensor.PressureFragment;
import io.fennovo.demo.fragments.sensor.ProximityFragment;
import io.fennovo.demo.fragments.sensor.RotationVecFragment;
import io.fennovo.demo.fragments.sensor.StepCounterFragment;
import io.fennovo.demo.helpers.ui.SensorAdapter;
import io.fennovo.demo.helpers.ui.SensorItem;

import java.util.ArrayList;

public class SensorFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * configuration changes or process death.
     */
    public SensorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_sensor, container, false);


        // requireActivity throws if the fragment is not attached, which does not happen during
        // onCreateView.
        SensorManager sensorManager = (SensorManager) requireActivity()
                .getSystemService(Context.SENSOR_SERVICE);

        // getDefaultSensor returns null when the device has no sensor of that type, and these
        // nulls decide which rows appear below.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        Sensor pressure = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        Sensor linear_acceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        Sensor rotation_vector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor step_counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);


        // Row order follows the order of the checks below; for example, a device lacking a
        // gyroscope and a pressure sensor shows eight rows, with proximity at position 2.
        ArrayList<SensorItem> sensorItems = new ArrayList<>();



        if (accelerometer != null) {
            // The item keeps only the localized label, and the click handler uses that same label
            // as its key, so the sensor string resources must stay distinct.
            sensorItems.add(new SensorItem(getString(R.string.sensor_accelerometer)));
        }

        if (magnetometer != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_magnetometer)));
        }

        if (gyroscope != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_gyroscope)));
        }

        if (proximity != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_proximity)));
        }

        if (light != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_light)));
        }

        if (pressure != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_pressure)));
        }

        if (gravity != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_gravity)));
        }

        if (linear_acceleration != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_linear_accelerometer)));
        }

        if (rotation_vector != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_rotation_vector)));
        }

        if (step_counter != null) {
            sensorItems.add(new SensorItem(getString(R.string.sensor_step_counter)));
        }


        RecyclerView rv = rootView.findViewById(R.id.recyclerViewSensor);
        // The list is built once here and not changed later in this method.
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        SensorAdapter adapter = new SensorAdapter(sensorItems);

        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        // The listener receives the clicked row's position, which indexes the same list the
        // adapter was given.
        adapter.setOnSensorClickListener((parent, view, position, id) -> {

            String sensorType = adapter.getSensorAt(position).getType();
            FragmentTransaction tx = getParentFragmentManager().beginTransaction();

            // Navigation happens only when the adapter reports an id of 0; for any other id the
            // transaction is left uncommitted and nothing changes.
            if( id == 0){
                // The label is compared with freshly resolved resources, so it matches the strings
                // used when the list was built; a label that matches no branch commits nothing.
                if(sensorType.equals(getString(R.string.sensor_accelerometer))){
                    // Each branch creates a new detail fragment in the container R.id.fragment,
                    // which is owned by the parent manager, and addToBackStack(null) lets Back
                    // return to this list.
                    tx.replace(R.id.fragment, new AccelerometerFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_magnetometer))){
                    tx.replace(R.id.fragment, new MagnetometerFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_gyroscope))){
                    tx.replace(R.id.fragment, new GyroscopeFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_proximity))){
                    tx.replace(R.id.fragment, new ProximityFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_light))){
                    tx.replace(R.id.fragment, new LightFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_pressure))){
                    tx.replace(R.id.fragment, new PressureFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_gravity))){
                    tx.replace(R.id.fragment, new GravityFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_linear_accelerometer))){
                    tx.replace(R.id.fragment, new LinearAccFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_rotation_vector))){
                    tx.replace(R.id.fragment, new RotationVecFragment())
                            .addToBackStack(null)
                            .commit();
                } else if(sensorType.equals(getString(R.string.sensor_step_counter))){
                    tx.replace(R.id.fragment, new StepCounterFragment())
                            .addToBackStack(null)
                            .commit();
                }

            }
        });

        // The view returned here is the one inflated above, now holding the configured
        // RecyclerView.
        return rootView;

    }
}
