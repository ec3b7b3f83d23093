/*
 * Stand-in for the Google Maps SDK, whose MapView draws and calls back only through the Google
 * Play services app, which this host lacks: written from its one caller, MapFragment.
 */
package com.google.android.gms.maps.model;

import java.util.Locale;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "(%.6f, %.6f)", latitude, longitude);
    }
}
