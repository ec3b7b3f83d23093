/*
 * Shows live gyroscope readings in rad/s. When the view is built, it fills in the sensor's name,
 * vendor, version, power, resolution and maximum range once. After that, each event's three
 * rotation rates appear as text and as three lines on one graph. getSensor picks the default
 * gyroscope, sensorItemFragmentView builds the static text and the X, Y and Z series, and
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

public class GyroscopeFragment extends SensorBaseFragment {


    private TextView textXGyro, textYGyro, textZGyro;

    // graph series
    private LineGraphSeries<DataPoint> seriesGyroX, seriesGyroY, seriesGyroZ;

    /**
     * One x position shared by all three series; it starts at 5 and grows by 0.2 per event, so it
     * counts events, not elapsed time.
     */
    private double graphLastGyroXValue = 5D;


    @Override
    public Sensor getSensor() {
        return sensorManager().getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    @Override
    public View sensorItemFragmentView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_gyroscope, container, false);

        textXGyro = view.findViewById(R.id.textXGyro);
        textYGyro = view.findViewById(R.id.textYGyro);
        textZGyro = view.findViewById(R.id.textZGyro);

        TextView textNameAcc = view.findViewById(R.id.textNameGyro);
        textNameAcc.setText(getSensor().getName());
        TextView textVendorAcc = view.findViewById(R.id.textVendorGyro);
        textVendorAcc.setText(getSensor().getVendor());
        TextView textVersionAcc = view.findViewById(R.id.textVersionGyro);
        textVersionAcc.setText(String.valueOf(getSensor().getVersion()));

        TextView textPowerAcc = view.findViewById(R.id.textPowerGyro);
        // %s prints the float's plain string form with no rounding, so a power of 6.1 shows as
        // 6.1mA.
        textPowerAcc.setText(String.format("%smA", getSensor().getPower()));

        TextView textResolutionAcc = view.findViewById(R.id.textResolutionGyro);
        // Resolution and range are in rad/s here, unlike the m/s² units used for acceleration.
        textResolutionAcc.setText(String.format("%srad/s", getSensor().getResolution()));

        TextView textMaxRangeAcc = view.findViewById(R.id.textMaxRangeGyro);
        textMaxRangeAcc.setText(String.format("%srad/s", getSensor().getMaximumRange()));

        GraphView graphAcc = view.findViewById(R.id.graphGyro);

        // Each axis has a fixed colour: dark blue for X, orange for Y, green for Z.
        seriesGyroX = initSeries(getResources().getColor(R.color.hhDarkBlue), "X");
        seriesGyroY = initSeries(getResources().getColor(R.color.hhOrange), "Y");
        seriesGyroZ = initSeries(getResources().getColor(R.color.hhGreen), "Z");

        graphViewSetupXYZ(graphAcc, seriesGyroX, seriesGyroY, seriesGyroZ);

        return view;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        float xGyro = event.values[0];
        float yGyro = event.values[1];
        float zGyro = event.values[2];

        // The inner format uses the default locale and two decimals, so 0.0349 shows as 0.03rad/s
        // in an English locale and 0,03rad/s where a comma is the separator; the outer format only
        // appends the unit.
        textXGyro.setText(String.format("%srad/s", String.format(Locale.getDefault(), "%.2f", xGyro)));
        textYGyro.setText(String.format("%srad/s", String.format(Locale.getDefault(), "%.2f", yGyro)));
        textZGyro.setText(String.format("%srad/s", String.format(Locale.getDefault(), "%.2f", zGyro)));

        // After 50 events the x value is 5 + 50 × 0.2 = 15.0.
        graphLastGyroXValue += 0.2;
        // appendData scrolls to the newest point and keeps at most 50 points, so the visible data
        // spans about 49 × 0.2 = 9.8 x units.
        seriesGyroX.appendData(new DataPoint(graphLastGyroXValue, event.values[0]), true, 50);
        seriesGyroY.appendData(new DataPoint(graphLastGyroXValue, event.values[1]), true, 50);
        seriesGyroZ.appendData(new DataPoint(graphLastGyroXValue, event.values[2]), true, 50);
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }
}
