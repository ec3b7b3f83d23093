/*
 * Shows live gravity sensor readings. When the view is built, it fills in the sensor's name,
 * vendor, version, power, resolution and maximum range once. After that, each event's three axis
 * values appear as text and as three lines on one graph. getSensor picks the default gravity
 * sensor, sensorItemFragmentView builds the static text and the X, Y and Z series, and
 * onSensorChanged updates both. The text view and series fields are set only in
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

public class GravityFragment extends SensorBaseFragment {


    private TextView textXGrav, textYGrav, textZGrav;

    // graph series
    private LineGraphSeries<DataPoint> seriesGravX, seriesGravY, seriesGravZ;

    /**
     * One x position shared by all three series; it starts at 5 and grows by 0.2 per event, so it
     * counts events, not elapsed time.
     */
    private double graphLastGravXValue = 5D;


    @Override
    public Sensor getSensor() {
        return sensorManager().getDefaultSensor(Sensor.TYPE_GRAVITY);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_gravity, container, false);

        textXGrav = view.findViewById(R.id.textXGrav);
        textYGrav = view.findViewById(R.id.textYGrav);
        textZGrav = view.findViewById(R.id.textZGrav);

        TextView textNameAcc = view.findViewById(R.id.textNameGrav);
        textNameAcc.setText(getSensor().getName());
        TextView textVendorAcc = view.findViewById(R.id.textVendorGrav);
        textVendorAcc.setText(getSensor().getVendor());
        TextView textVersionAcc = view.findViewById(R.id.textVersionGrav);
        textVersionAcc.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerAcc = view.findViewById(R.id.textPowerGrav);
        // %s prints the float's plain string form with no rounding, so a power of 0.2 shows as
        // 0.2mA.
        textPowerAcc.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionAcc = view.findViewById(R.id.textResolutionGrav);
        // The escape is the superscript two, giving the unit m/s².
        textResolutionAcc.setText(String.format("%sm/s\u00B2", getSensor().getResolution()));

        TextView textMaxRangeAcc = view.findViewById(R.id.textMaxRangeGrav);
        textMaxRangeAcc.setText(String.format("%sm/s\u00B2", getSensor().getMaximumRange()));

        GraphView graphAcc = view.findViewById(R.id.graphGrav);

        // Each axis has a fixed colour: dark blue for X, orange for Y, green for Z.
        seriesGravX = initSeries(getResources().getColor(R.color.hhDarkBlue), "X");
        seriesGravY = initSeries(getResources().getColor(R.color.hhOrange), "Y");
        seriesGravZ = initSeries(getResources().getColor(R.color.hhGreen), "Z");

        graphViewSetupXYZ(graphAcc, seriesGravX, seriesGravY, seriesGravZ);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        float xGrav = event.values[0];
        float yGrav = event.values[1];
        float zGrav = event.values[2];

        // The inner format uses the default locale and two decimals, so 9.8066 shows as 9.81m/s²
        // in an English locale and 9,81m/s² where a comma is the separator; the outer format only
        // appends the unit.
        textXGrav.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", xGrav)));
        textYGrav.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", yGrav)));
        textZGrav.setText(String.format("%sm/s\u00B2", String.format(Locale.getDefault(), "%.2f", zGrav)));

        // After 25 events the x value is 5 + 25 × 0.2 = 10.0.
        graphLastGravXValue += 0.2;
        // appendData scrolls to the newest point and keeps at most 50 points, so the visible data
        // spans about 49 × 0.2 = 9.8 x units.
        seriesGravX.appendData(new DataPoint(graphLastGravXValue, event.values[0]), true, 50);
        seriesGravY.appendData(new DataPoint(graphLastGravXValue, event.values[1]), true, 50);
        seriesGravZ.appendData(new DataPoint(graphLastGravXValue, event.values[2]), true, 50);
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
