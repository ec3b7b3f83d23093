/*
 * onCreateView finds the accelerometer and magnetometer, onResume registers this fragment for
 * both, and onPause removes it, so readings arrive only while the screen is in front.
 * onSensorChanged keeps the newest reading from each sensor. Once both have reported, it turns
 * them into a rotation matrix and an azimuth, which set the needle and the heading text.
 */
package io.fennovo.demo.fragments.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.fennovo.demo.R;

import java.util.Locale;

/**
 * Turns a compass needle to the heading that the magnetic field and accelerometer sensors give.
 */
public class CompassFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private ImageView needle;
    private TextView txtHeading;

    /**
     * Copies of the latest readings; the framework may reuse a SensorEvent's values array, so that
     * array is not kept by reference.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Each flag stays false until its sensor reports once, so no heading is computed from an
     * all-zero vector.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass, container, false);
        needle = view.findViewById(R.id.imageCompassNeedle);
        txtHeading = view.findViewById(R.id.txtCompassHeading);

        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // With a sensor missing, this message stays and onResume registers nothing, so the needle
        // never turns.
        if (accelerometer == null || magnetometer == null) {
            txtHeading.setText(R.string.compass_no_sensor);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this listener from every sensor it was registered with, so no updates reach a
        // paused screen.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }

        float[] rotation = new float[9];
        // Returns false when the readings give no usable matrix, for example in free fall; the
        // needle then keeps its last angle.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            // orientation[0] is the azimuth in radians; an azimuth of -90 degrees becomes (-90 +
            // 360) % 360 = 270.
            SensorManager.getOrientation(rotation, orientation);
            // The azimuth runs from -180 to 180 degrees; the heading from 0 to 360.
            float heading = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            // The needle points north, so it turns against the device's heading.
            needle.setRotation(-heading);
            // %.0f rounds to whole degrees, so a heading of 359.7 shows as 360°.
            txtHeading.setText(String.format(Locale.getDefault(), "%.0f°", heading));
        }
    }

    /**
     * Accuracy changes are ignored; the needle keeps following readings at any accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
