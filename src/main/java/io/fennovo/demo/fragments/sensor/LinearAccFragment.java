/*
 * Shows live linear acceleration readings in m/s². When the view is built, it fills in the
 * sensor's name, vendor, version, power, resolution and maximum range once. After that, each
 * event's three axis values appear as text and as three lines on one graph. getSensor picks the
 * default linear acceleration sensor, sensorItemFragmentView builds the static text and the X, Y
 * and Z series, and onSensorChanged updates both. The text view and series fields are set only in
 * sensorItemFragmentView and read in onSensorChanged, so events need the view built first.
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

public class LinearAccFragment extends SensorBaseFragment {


    private TextView textXLAcc, textYLAcc, textZLAcc;

    // graph series
    private LineGraphSeries<DataPoint> seriesLAccX, seriesLAccY, seriesLAccZ;

    /**
     * One x position shared by all three series; it starts at 5 and grows by 0.2 per event, so it
     * counts events, not elapsed time.
     */
    private double graphLastLassXValue = 5D;


    @Override
    public Sensor getSensor() {
        return sensorManager().getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_linear_acc, container, false);

        textXLAcc = view.findViewById(R.id.textXLAcc);
        textYLAcc = view.findViewById(R.id.textYLAcc);
        textZLAcc = view.findViewById(R.id.textZLAcc);

        TextView textNameAcc = view.findViewById(R.id.textNameLAcc);
        textNameAcc.setText(getSensor().getName());
        TextView textVendorAcc = view.findViewById(R.id.textVendorLAcc);
        textVendorAcc.setText(getSensor().getVendor());
        TextView textVersionAcc = view.findViewById(R.id.textVersionLAcc);
        textVersionAcc.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerAcc = view.findViewById(R.id.textPowerLAcc);
        // %s prints the float's plain string form with no rounding, so a power of 0.5 shows as
        // 0.5mA.
        textPowerAcc.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionAcc = view.findViewById(R.id.textResolutionLAcc);
        // The escape is the superscript two, giving the unit m/s².
        textResolutionAcc.setText(String.format("%sm/s\u00B2", getSensor().getResolution()));

        TextView textMaxRangeAcc = view.findViewById(R.id.textMaxRangeLAcc);
        textMaxRangeAcc.setText(String.format("%sm/s\u00B2", getSensor().getMaximumRange()));

        GraphView graphAcc = view.findViewById(R.id.graphLAcc);

        // Each axis has a fixed colour: dark blue for X, orange for Y, green for Z.
        seriesLAccX = initSeries(getResources().getColor(R.color.hhDarkBlue), "X");
        seriesLAccY = initSeries(getResources().getColor(R.color.hhOrange), "Y");
        seriesLAccZ = initSeries(getResources().getColor(R.color.hhGreen), "Z");

        graphViewSetupXYZ(graphAcc, seriesLAccX, seriesLAccY, seriesLAccZ);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        float xLAcc = event.values[0];
        float yLAcc = event.values[1];
        float zLAcc = event.values[2];

        // The inner format uses the default locale and two decimals, so -0.126 shows as -0.13m/s²
        // in an English locale and -0,13m/s² where a comma is the separator; the outer format only
        // appends the unit.
        textXLAcc.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", xLAcc)));
        textYLAcc.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", yLAcc)));
        textZLAcc.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", zLAcc)));

        // After 5 events the x value is 5 + 5 × 0.2 = 6.0.
        graphLastLassXValue += 0.2;
        // appendData scrolls to the newest point and keeps at most 50 points, so the visible data
        // spans about 49 × 0.2 = 9.8 x units.
        seriesLAccX.appendData(new DataPoint(graphLastLassXValue, event.values[0]), true, 50);
        seriesLAccY.appendData(new DataPoint(graphLastLassXValue, event.values[1]), true, 50);
        seriesLAccZ.appendData(new DataPoint(graphLastLassXValue, event.values[2]), true, 50);
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
