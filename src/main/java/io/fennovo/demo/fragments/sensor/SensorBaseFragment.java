/*
 * Lets each screen name its sensor and build its own view, while the listening and graph set-up
 * live here. onCreateView hands view building to sensorItemFragmentView. onResume registers this
 * fragment for its sensor and onPause unregisters it, so onSensorChanged runs only while the
 * screen is resumed. initSeries and the two graph helpers give every screen the same line style
 * and a fixed x window, which the subclasses' appendData calls then scroll.
 */
package io.fennovo.demo.fragments.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

/**
 * Base of the sensor detail screens: the subclass names its sensor and builds its view; this
 * class listens to the sensor while the screen shows and sets up the live graphs.
 */
public abstract class SensorBaseFragment extends Fragment implements SensorEventListener {

    /**
     * The live graphs show the last 10 units of x, the span of the 50 points each screen keeps.
     */
    private static final double GRAPH_X_SPAN = 10D;

    /**
     * Called on every resume and again by subclasses while they build their views; the subclasses
     * shown look the sensor up on each call instead of caching it.
     */
    public abstract Sensor getSensor();

    public abstract View sensorItemFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so call this
     * only between attach and detach.
     */
    protected SensorManager sensorManager() {
        return (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return sensorItemFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI asks for a rate suited to updating the screen, and each delivered event
        // moves the graphs by 0.2 on x.
        sensorManager().registerListener(this, getSensor(), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this listener from every sensor it was registered for; without it, events would
        // keep arriving while the screen is paused.
        sensorManager().unregisterListener(this);
    }

    protected LineGraphSeries<DataPoint> initSeries(int color, String title) {
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>();
        series.setColor(color);
        series.setTitle(title);
        // The title set above is the text shown in the legend on the three-series graphs.
        series.setThickness(4);
        return series;
    }

    protected void graphViewSetupX(GraphView graph, LineGraphSeries<DataPoint> series) {
        graph.addSeries(series);
        // Manual bounds fix a window 10 wide, matching 50 kept points at 0.2 apart. Horizontal
        // labels are hidden because x counts events, not time.
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(GRAPH_X_SPAN);
        graph.getGridLabelRenderer().setHorizontalLabelsVisible(false);
    }

    protected void graphViewSetupXYZ(GraphView graph, LineGraphSeries<DataPoint> seriesX,
                                     LineGraphSeries<DataPoint> seriesY, LineGraphSeries<DataPoint> seriesZ) {
        // Y and Z are added here; X is added last by graphViewSetupX, which also applies the
        // shared viewport set-up.
        graph.addSeries(seriesY);
        graph.addSeries(seriesZ);
        graphViewSetupX(graph, seriesX);
        graph.getLegendRenderer().setVisible(true);
        graph.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
    }
}
