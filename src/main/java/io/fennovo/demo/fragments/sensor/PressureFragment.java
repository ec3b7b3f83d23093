/*
 * Gives the base fragment the pressure sensor and a view of its fixed details with one live
 * series. Each reading that reaches onSensorChanged rewrites the value text and appends a point.
 * Both are set in sensorItemFragmentView, which has to run first.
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
 * Shows the default pressure sensor's details and plots its single reading live.
 */
public class PressureFragment extends SensorBaseFragment {


    private TextView textValuePressure;

    // graph series
    private LineGraphSeries<DataPoint> seriesPressure;

    /**
     * X position of the newest point: it counts readings from 5 in steps of 0.2, not time, so the
     * fifth reading plots at 6.0.
     */
    private double graphLastPressureValue = 5D;


    @Override
    public Sensor getSensor() {
        // Null on a device without a barometer; the view code assumes the sensor exists.
        return sensorManager().getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_pressure, container, false);

        textValuePressure = view.findViewById(R.id.textValuePressure);

        TextView textNamePressure = view.findViewById(R.id.textNamePressure);
        textNamePressure.setText(getSensor().getName());
        TextView textVendorPressure = view.findViewById(R.id.textVendorPressure);
        textVendorPressure.setText(getSensor().getVendor());
        TextView textVersionPressure = view.findViewById(R.id.textVersionPressure);
        textVersionPressure.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerPressure = view.findViewById(R.id.textPowerPressure);
        textPowerPressure.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionPressure = view.findViewById(R.id.textResolutionPressure);
        // Resolution and range print as Float.toString gives them, neither rounded nor localized,
        // so 0.01 shows as "0.01hPa", whereas the live value is rounded in the device locale.
        textResolutionPressure.setText(String.format("%shPa", getSensor().getResolution()));

        TextView textMaxRangePressure = view.findViewById(R.id.textMaxRangePressure);
        textMaxRangePressure.setText(String.format("%shPa", getSensor().getMaximumRange()));

        GraphView graphPressure = view.findViewById(R.id.graphPressure);

        seriesPressure = initSeries(getResources().getColor(R.color.hhDarkBlue), "hPa");
        graphViewSetupX(graphPressure, seriesPressure);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // A pressure sensor reports one value, the air pressure in hPa, in values[0].
        float value = event.values[0];

        // Rounded to whole hPa, so 123.6 shows as "124" plus the unit.
        textValuePressure.setText(String.format("%shPa", String.format(Locale.getDefault(), "%.0f", value)));

        graphLastPressureValue += 0.2;
        // The graph scrolls to the newest point and holds at most 50, dropping the oldest, so it
        // shows the last 50 readings.
        seriesPressure.appendData(new DataPoint(graphLastPressureValue, event.values[0]), true, 50);
    }

    /**
     * Accuracy changes are ignored; each reading is shown as it comes.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
