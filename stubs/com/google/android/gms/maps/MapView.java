/*
 * Stand-in for the Google Maps SDK, whose MapView draws and calls back only through the Google
 * Play services app, which this host lacks: written from its one caller, MapFragment.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Hands its GoogleMap to getMapAsync's callback on the main thread, as the real view does once the
 * map is loaded, and draws a plain sea with a dot and the title of each marker; no map tiles.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this::invalidate);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(170, 211, 223));
        markerPaint.setTextSize(32);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        for (Marker marker : map.getMarkers()) {
            markerPaint.setColor(Color.RED);
            canvas.drawCircle(x, y, 16, markerPaint);
            markerPaint.setColor(Color.BLACK);
            canvas.drawText(marker.getTitle() + " " + marker.getPosition(), x + 24, y, markerPaint);
        }
    }
}
