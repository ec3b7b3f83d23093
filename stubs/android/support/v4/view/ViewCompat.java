/*
 * Stand-in for the old Android support library (com.android.support:support-compat), which no
 * registry serves and which GraphView 4.2.2 still calls: the one member it calls, on the platform.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
