/*
 * Stand-in for the Google Maps SDK, whose MapView draws and calls back only through the Google
 * Play services app, which this host lacks: written from its one caller, MapFragment.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
