/*
 * Stand-in for the Google Maps SDK, whose MapView draws and calls back only through the Google
 * Play services app, which this host lacks: written from its one caller, MapFragment.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /**
     * Returns 0, success: the stand-in needs no setup.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
