/*
 * Gives the base fragment the step counter and a view of its fixed details with one live series of
 * the step total. Each reading that reaches onSensorChanged rewrites the value text and appends a
 * point. Both are created beforehand in sensorItemFragmentView.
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
 * Shows the default step counter's details and plots its single reading live.
 */
public class StepCounterFragment extends SensorBaseFragment {


    private TextView textValueStep;

    // graph series
    private LineGraphSeries<DataPoint> seriesStep;

    /**
     * X position of the newest point, counting readings from 5 by 0.2, not time: the first plots
     * at 5.2.
     */
    private double graphLastStepValue = 5D;


    @Override
    public Sensor getSensor() {
        // Null on a device without a step counter; the view code assumes one exists.
        return sensorManager().getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_step_counter, container, false);

        textValueStep = view.findViewById(R.id.textValueStep);

        TextView textNameStep = view.findViewById(R.id.textNameStep);
        textNameStep.setText(getSensor().getName());
        TextView textVendorStep = view.findViewById(R.id.textVendorStep);
        textVendorStep.setText(getSensor().getVendor());
        TextView textVersionStep = view.findViewById(R.id.textVersionStep);
        textVersionStep.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerStep = view.findViewById(R.id.textPowerStep);
        textPowerStep.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionStep = view.findViewById(R.id.textResolutionStep);
        // Printed unrounded and unlocalized, so 1.0 shows as "1.0 steps", while the live total is
        // rounded to whole steps in the device locale.
        textResolutionStep.setText(String.format("%s steps", getSensor().getResolution()));

        TextView textMaxRangeStep = view.findViewById(R.id.textMaxRangeStep);
        textMaxRangeStep.setText(String.format("%s steps", getSensor().getMaximumRange()));

        GraphView graphStep = view.findViewById(R.id.graphStep);

        seriesStep = initSeries(getResources().getColor(R.color.hhDarkBlue), " steps");
        graphViewSetupX(graphStep, seriesStep);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // A step counter reports one value, the steps since the last reboot, in values[0].
        float value = event.values[0];

        // Rounded to whole steps, so 123.6 shows as "124" plus the unit.
        textValueStep.setText(String.format("%s steps", String.format(Locale.getDefault(), "%.0f", value)));

        graphLastStepValue += 0.2;
        // The view follows the newest point and holds at most 50, dropping the oldest, so it shows
        // the last 50 readings.
        seriesStep.appendData(new DataPoint(graphLastStepValue, event.values[0]), true, 50);
    }

    /**
     * Accuracy changes are ignored; the total is shown as reported.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
