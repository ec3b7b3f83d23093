/*
 * Stand-in for the Google Maps SDK, whose MapView draws and calls back only through the Google
 * Play services app, which this host lacks: written from its one caller, MapFragment.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the markers and the camera position it is given.
 */
public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final Runnable onChange;
    private CameraPosition cameraPosition;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public void clear() {
        markers.clear();
        onChange.run();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        onChange.run();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
