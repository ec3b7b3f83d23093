/*
 * Gives the base fragment the rotation vector sensor and a view of its fixed details with a live
 * graph of three components. sensorItemFragmentView sets up the three value texts and the three
 * series. Each reading that reaches onSensorChanged rewrites the texts and appends one point to
 * each series, all at the same x.
 */
package io.fennovo.demo.fragments.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import io.fennovo.demo.R;

import java.util.Locale;

/**
 * Shows the default rotation vector sensor's details and plots its x, y and z readings live.
 */
public class RotationVecFragment extends SensorBaseFragment {


    private TextView textXRot, textYRot, textZRot;

    // graph series
    private LineGraphSeries<DataPoint> seriesRotX, seriesRotY, seriesRotZ;

    /**
     * X position of the newest point, shared by the X, Y and Z series; it counts readings, not
     * time, rising by 0.2 from 5.
     */
    private double graphLastRotXValue = 5D;


    @Override
    public Sensor getSensor() {
        // Null on a device without a rotation vector sensor; the view code assumes one exists.
        return sensorManager().getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_rotation_vector, container, false);

        textXRot = view.findViewById(R.id.textXRot);
        textYRot = view.findViewById(R.id.textYRot);
        textZRot = view.findViewById(R.id.textZRot);

        TextView textNameRot = view.findViewById(R.id.textNameRot);
        textNameRot.setText(getSensor().getName());
        TextView textVendorRot = view.findViewById(R.id.textVendorRot);
        textVendorRot.setText(getSensor().getVendor());
        TextView textVersionRot = view.findViewById(R.id.textVersionRot);
        textVersionRot.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerRot = view.findViewById(R.id.textPowerRot);
        textPowerRot.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionRot = view.findViewById(R.id.textResolutionRot);
        // No unit is appended because the rotation vector's components are unitless; the float
        // prints unrounded and unlocalized, so 1.0 shows as "1.0".
        textResolutionRot.setText(String.format("%s", getSensor().getResolution()));

        TextView textMaxRangeRot = view.findViewById(R.id.textMaxRangeRot);
        textMaxRangeRot.setText(String.format("%s", getSensor().getMaximumRange()));

        GraphView graphRot = view.findViewById(R.id.graphRot);

        seriesRotX = initSeries(getResources().getColor(R.color.hhDarkBlue), "X");
        seriesRotY = initSeries(getResources().getColor(R.color.hhOrange), "Y");
        seriesRotZ = initSeries(getResources().getColor(R.color.hhGreen), "Z");

        graphViewSetupXYZ(graphRot, seriesRotX, seriesRotY, seriesRotZ);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // values[0], [1] and [2] are the x, y and z components of the rotation vector.
        float xRot = event.values[0];
        float yRot = event.values[1];
        // Only the first three values are used; a fourth, when the sensor reports one, is not
        // shown.
        float zRot = event.values[2];

        // Two decimals in the device locale: 0.706 becomes "0.71", or "0,71" where the
        // locale uses a decimal comma.
        textXRot.setText(String.format("%s", String.format(Locale.getDefault(), "%.2f", xRot)));
        textYRot.setText(String.format("%s", String.format(Locale.getDefault(), "%.2f", yRot)));
        textZRot.setText(String.format("%s", String.format(Locale.getDefault(), "%.2f", zRot)));

        // One step of 0.2 per reading, so after 25 readings the x position is 10.0.
        graphLastRotXValue += 0.2;
        // With the true flag the view follows the newest point, and the cap of 50 drops the oldest
        // point. Each series therefore shows the last 50 readings, spanning 9.8 on the x axis.
        seriesRotX.appendData(new DataPoint(graphLastRotXValue, event.values[0]), true, 50);
        seriesRotY.appendData(new DataPoint(graphLastRotXValue, event.values[1]), true, 50);
        seriesRotZ.appendData(new DataPoint(graphLastRotXValue, event.values[2]), true, 50);
    }

    /**
     * Accuracy changes are ignored; readings are plotted whatever their accuracy.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
