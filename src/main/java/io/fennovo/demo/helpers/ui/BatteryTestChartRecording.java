/*
 * Dialog that plots every stored battery test as a line of charge percent against runtime. It
 * reads the whole table with a blocking DAO call while building its view, sorts the tests and
 * appends one point for each. It then fixes the Y axis to 0 to 100 and makes the X axis start at
 * 0. With no stored tests it shows the layout with an empty graph.
 */
package io.fennovo.demo.helpers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.BatteryTestDatabase;

import java.util.Collections;
import java.util.List;

public class BatteryTestChartRecording extends DialogFragment {
    BatteryTestDatabase batteryTestDatabase;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_fragment_batterytest_chart_recording, container, false);

        GraphView graph = rootView.findViewById(R.id.graphRecording);

        batteryTestDatabase = BatteryTestDatabase.getInstance(requireActivity());
        BatteryTestDao batteryTestDao = batteryTestDatabase.batteryTestDao();
        List<BatteryTest> allTests = batteryTestDao.getAllTestsSync();

        if (allTests.size() > 0) {
            LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>();
            // The series takes its X values, the runtimes, in ascending order only; each new test
            // starts again at 0.
            Collections.sort(allTests, (first, second) -> Integer.compare(first.getRuntime(), second.getRuntime()));
            for (int i = 0; i < allTests.size(); i++) {
                // The last argument caps the series at the number of tests, so no point is
                // dropped; the true flag scrolls the view to the last appended point.
                series.appendData(new DataPoint(allTests.get(i).getRuntime(),
                        allTests.get(i).getPercent()), true, allTests.size());
            }

            graph.addSeries(series);

            graph.onDataChanged(true, true);

            // Percent values fit 0 to 100, and these bounds apply only once manual Y bounds are
            // switched on. For X, only the minimum is set.
            graph.getViewport().setMaxY(100);
            graph.getViewport().setMinY(0);
            graph.getViewport().setYAxisBoundsManual(true);

            graph.getViewport().setMinX(0);
            graph.getViewport().setXAxisBoundsManual(true);

            graph.setFilterTouchesWhenObscured(false);

            series.setAnimated(true);

            series.setDrawDataPoints(true);
            series.setDataPointsRadius(7);

            graph.setCursorMode(true);
            series.setThickness(10);

            graph.setForegroundGravity(40);
        }


        return rootView;
    }
}
