/*
 * Gives the base fragment the proximity sensor and a view of its fixed details with one live
 * distance series. sensorItemFragmentView sets up the value text and the series. onSensorChanged
 * later rewrites that text and extends the series, one point per reading.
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
 * Shows the default proximity sensor's details and plots its single reading live.
 */
public class ProximityFragment extends SensorBaseFragment {


    private TextView textValueProximity;

    // graph series
    private LineGraphSeries<DataPoint> seriesProximity;

    /**
     * X position of the newest point, counting readings from 5 by 0.2 rather than time: the
     * twentieth reading plots at 9.0.
     */
    private double graphLastProximityValue = 5D;


    @Override
    public Sensor getSensor() {
        // Null on a device without a proximity sensor; the view code assumes one exists.
        return sensorManager().getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_proximity, container, false);

        textValueProximity = view.findViewById(R.id.textValueProximity);

        TextView textNameProximity = view.findViewById(R.id.textNameProximity);
        textNameProximity.setText(getSensor().getName());
        TextView textVendorProximity = view.findViewById(R.id.textVendorProximity);
        textVendorProximity.setText(getSensor().getVendor());
        TextView textVersionProximity = view.findViewById(R.id.textVersionProximity);
        textVersionProximity.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerProximity = view.findViewById(R.id.textPowerProximity);
        textPowerProximity.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionProximity = view.findViewById(R.id.textResolutionProximity);
        // Printed unrounded with Float.toString, so 1.0 shows as "1.0cm", while the live value is
        // rounded to whole cm in the device locale.
        textResolutionProximity.setText(String.format("%scm", getSensor().getResolution()));

        TextView textMaxRangeProximity = view.findViewById(R.id.textMaxRangeProximity);
        // On a sensor that only tells near from far, this maximum range is the value it reports
        // for far.
        textMaxRangeProximity.setText(String.format("%scm", getSensor().getMaximumRange()));

        GraphView graphProximity = view.findViewById(R.id.graphProximity);

        seriesProximity = initSeries(getResources().getColor(R.color.hhDarkBlue), "cm");
        graphViewSetupX(graphProximity, seriesProximity);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // A proximity sensor reports one value, the distance in cm, in values[0].
        float value = event.values[0];

        // Rounded to whole cm, so 123.6 shows as "124" plus the unit.
        textValueProximity.setText(String.format("%scm", String.format(Locale.getDefault(), "%.0f", value)));

        graphLastProximityValue += 0.2;
        // Scrolls to the newest point and drops the oldest once 50 are held, so the graph covers
        // the last 50 readings.
        seriesProximity.appendData(new DataPoint(graphLastProximityValue, event.values[0]), true, 50);
    }

    /**
     * Accuracy changes are ignored; the distance shown does not depend on them.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
