/*
 * Gives the base fragment the magnetic field sensor and a view of its fixed details with a live
 * graph. sensorItemFragmentView fills the detail texts and builds one series per axis. Each
 * reading then reaches onSensorChanged, which rewrites the three value texts and appends one point
 * to each series. Those texts and series are set only in sensorItemFragmentView, so readings can
 * be shown only after it has run.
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
 * Shows the default magnetic field sensor's details and plots its x, y and z readings live.
 */
public class MagnetometerFragment extends SensorBaseFragment {


    private TextView textXMag, textYMag, textZMag;

    // graph series
    private LineGraphSeries<DataPoint> seriesMagX, seriesMagY, seriesMagZ;

    /**
     * X position of the newest point, shared by the three series so that a reading's points line
     * up; it counts readings, not time, starting from 5.
     */
    private double graphLastMagXValue = 5D;


    @Override
    public Sensor getSensor() {
        // getDefaultSensor returns null when the device has no magnetometer, and the view code
        // below calls this assuming one exists.
        return sensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_magnetometer, container, false);

        textXMag = view.findViewById(R.id.textXMag);
        textYMag = view.findViewById(R.id.textYMag);
        textZMag = view.findViewById(R.id.textZMag);

        TextView textNameMag = view.findViewById(R.id.textNameMag);
        textNameMag.setText(getSensor().getName());
        TextView textVendorMag = view.findViewById(R.id.textVendorMag);
        textVendorMag.setText(getSensor().getVendor());
        TextView textVersionMag = view.findViewById(R.id.textVersionMag);
        textVersionMag.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerMag = view.findViewById(R.id.textPowerMag);
        // %s prints the float unrounded and without the locale, so a power of 0.5 shows as
        // "0.5mA"; the live values, by contrast, use the device locale.
        textPowerMag.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionMag = view.findViewById(R.id.textResolutionMag);
        textResolutionMag.setText(String.format("%s\u00B5T", getSensor().getResolution()));

        TextView textMaxRangeMag = view.findViewById(R.id.textMaxRangeMag);
        textMaxRangeMag.setText(String.format("%s\u00B5T", getSensor().getMaximumRange()));

        GraphView graphMag = view.findViewById(R.id.graphMag);

        seriesMagX = initSeries(getResources().getColor(R.color.hhDarkBlue), "X");
        seriesMagY = initSeries(getResources().getColor(R.color.hhOrange), "Y");
        seriesMagZ = initSeries(getResources().getColor(R.color.hhGreen), "Z");

        graphViewSetupXYZ(graphMag, seriesMagX, seriesMagY, seriesMagZ);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // values[0], [1] and [2] are the x, y and z axes in \u00B5T.
        float xMag = event.values[0];
        float yMag = event.values[1];
        float zMag = event.values[2];

        // Two decimals in the device locale: 48.126 becomes "48.13µT", or "48,13µT" where the
        // locale uses a decimal comma.
        textXMag.setText(String.format("%s\u00B5T", String.format(Locale.getDefault(), "%.2f", xMag)));
        textYMag.setText(String.format("%s\u00B5T", String.format(Locale.getDefault(), "%.2f", yMag)));
        textZMag.setText(String.format("%s\u00B5T", String.format(Locale.getDefault(), "%.2f", zMag)));

        // One step of 0.2 per reading: the first point lands at 5.2 and the tenth at 7.0.
        graphLastMagXValue += 0.2;
        // true scrolls the view to the newest point, and 50 caps the series by dropping its oldest
        // point. The graph therefore keeps the last 50 readings, 9.8 apart on the x axis from
        // first to last.
        seriesMagX.appendData(new DataPoint(graphLastMagXValue, event.values[0]), true, 50);
        seriesMagY.appendData(new DataPoint(graphLastMagXValue, event.values[1]), true, 50);
        seriesMagZ.appendData(new DataPoint(graphLastMagXValue, event.values[2]), true, 50);
    }

    /**
     * Accuracy changes are ignored, so each reading is shown and plotted whatever its accuracy.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
