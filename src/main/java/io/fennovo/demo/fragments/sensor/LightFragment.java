/*
 * Shows live ambient light readings in lux. When the view is built, it fills in the sensor's name,
 * vendor, version, power, resolution and maximum range once. After that, each event's single value
 * appears as text and on a one-line graph. getSensor picks the default light sensor,
 * sensorItemFragmentView builds the static text and the series, and onSensorChanged updates both.
 * Both fields are set only in sensorItemFragmentView, so events need the view built first.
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

public class LightFragment extends SensorBaseFragment {


    private TextView textValueLight;

    // graph series
    private LineGraphSeries<DataPoint> seriesLight;

    /**
     * The x position for the series; it starts at 5 and grows by 0.2 per event, so it counts
     * events, not elapsed time.
     */
    private double graphLastLightValue = 5D;


    @Override
    public Sensor getSensor() {
        return sensorManager().getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_light, container, false);

        textValueLight = view.findViewById(R.id.textValueLight);

        TextView textNameLight = view.findViewById(R.id.textNameLight);
        textNameLight.setText(getSensor().getName());
        TextView textVendorLight = view.findViewById(R.id.textVendorLight);
        textVendorLight.setText(getSensor().getVendor());
        TextView textVersionLight = view.findViewById(R.id.textVersionLight);
        textVersionLight.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerLight = view.findViewById(R.id.textPowerLight);
        textPowerLight.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionLight = view.findViewById(R.id.textResolutionLight);
        textResolutionLight.setText(String.format("%slx", getSensor().getResolution()));

        TextView textMaxRangeLight = view.findViewById(R.id.textMaxRangeLight);
        textMaxRangeLight.setText(String.format("%slx", getSensor().getMaximumRange()));

        GraphView graphLight = view.findViewById(R.id.graphLight);

        seriesLight = initSeries(getResources().getColor(R.color.hhDarkBlue), "lx");
        // Uses the single-series graph setup, since the light sensor reports one value instead of
        // three axes.
        graphViewSetupX(graphLight, seriesLight);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // Only values[0] is read, because the light reading is one lux value.
        float light = event.values[0];

        // %.0f rounds to a whole number in the default locale, so 123.6 shows as 124lx.
        textValueLight.setText(String.format("%slx", String.format(Locale.getDefault(), "%.0f", light)));

        graphLastLightValue += 0.2;
        // appendData scrolls to the newest point and keeps at most 50 points; after 50 events the
        // x values run from 5.2 to 15.0.
        seriesLight.appendData(new DataPoint(graphLastLightValue, event.values[0]), true, 50);
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
