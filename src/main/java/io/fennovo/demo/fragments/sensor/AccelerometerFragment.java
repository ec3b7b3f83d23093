/*
 * Shows live accelerometer readings. When the view is built, it fills in the sensor's name,
 * vendor, version, power, resolution and maximum range once. After that, each event's three axis
 * values appear as text and as three lines on one graph. getSensor picks the default
 * accelerometer, sensorItemFragmentView builds the static text and the X, Y and Z series, and
 * onSensorChanged updates the text and appends to the series. The text view and series fields are
 * set only in sensorItemFragmentView and read in onSensorChanged, so events need the view built
 * first.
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

public class AccelerometerFragment extends SensorBaseFragment {


    private TextView textXAcc, textYAcc, textZAcc;

    // graph series
    private LineGraphSeries<DataPoint> seriesAccX, seriesAccY, seriesAccZ;

    /**
     * One x position shared by all three series; it starts at 5 and grows by 0.2 per event, so it
     * counts events, not elapsed time.
     */
    private double graphLastAccXValue = 5D;


    @Override
    public Sensor getSensor() {
        return sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_acceleromter, container, false);

        textXAcc = view.findViewById(R.id.textXAcc);
        textYAcc = view.findViewById(R.id.textYAcc);
        textZAcc = view.findViewById(R.id.textZAcc);

        TextView textNameAcc = view.findViewById(R.id.textNameAcc);
        textNameAcc.setText(getSensor().getName());
        TextView textVendorAcc = view.findViewById(R.id.textVendorAcc);
        textVendorAcc.setText(getSensor().getVendor());
        TextView textVersionAcc = view.findViewById(R.id.textVersionAcc);
        textVersionAcc.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerAcc = view.findViewById(R.id.textPowerAcc);
        // %s prints the float's plain string form with no rounding, so a power of 0.5 shows as
        // 0.5mA.
        textPowerAcc.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionAcc = view.findViewById(R.id.textResolutionAcc);
        // The escape is the superscript two, giving the unit m/s².
        textResolutionAcc.setText(String.format("%sm/s\u00B2", getSensor().getResolution()));

        TextView textMaxRangeAcc = view.findViewById(R.id.textMaxRangeAcc);
        textMaxRangeAcc.setText(String.format("%sm/s\u00B2", getSensor().getMaximumRange()));

        GraphView graphAcc = view.findViewById(R.id.graphAcc);

        // Each axis has a fixed colour: dark blue for X, orange for Y, green for Z.
        seriesAccX = initSeries(getResources().getColor(R.color.hhDarkBlue), "X");
        seriesAccY = initSeries(getResources().getColor(R.color.hhOrange), "Y");
        seriesAccZ = initSeries(getResources().getColor(R.color.hhGreen), "Z");

        graphViewSetupXYZ(graphAcc, seriesAccX, seriesAccY, seriesAccZ);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        float xAcc = event.values[0];
        float yAcc = event.values[1];
        float zAcc = event.values[2];

        // The inner format uses the default locale and two decimals, so 9.8066 shows as 9.81m/s²
        // in an English locale and 9,81m/s² where a comma is the separator; the outer format only
        // appends the unit.
        textXAcc.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", xAcc)));
        textYAcc.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", yAcc)));
        textZAcc.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", zAcc)));

        // After 10 events the x value is 5 + 10 × 0.2 = 7.0.
        graphLastAccXValue += 0.2;
        // appendData scrolls to the newest point and keeps at most 50 points, so the visible data
        // spans about 49 × 0.2 = 9.8 x units.
        seriesAccX.appendData(new DataPoint(graphLastAccXValue, event.values[0]), true, 50);
        seriesAccY.appendData(new DataPoint(graphLastAccXValue, event.values[1]), true, 50);
        seriesAccZ.appendData(new DataPoint(graphLastAccXValue, event.values[2]), true, 50);
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
