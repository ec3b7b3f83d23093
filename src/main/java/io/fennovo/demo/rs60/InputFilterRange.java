/*
 * Accepts an edit only when the first inserted character's code lies between min and max
 * inclusive; null keeps the input and "" drops it. An empty source, as in a deletion, throws in
 * charAt and falls through to "", which still lets the deletion happen.
 */
package io.fennovo.demo.rs60;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * InputFilterRange to check the valid value of edittext.
 */
public class InputFilterRange implements InputFilter {
    private int min, max;

    public InputFilterRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            char val = source.charAt(start);

            // Check only the first inserted character
            if (isInRange(min, max, val)) {
                return null;
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Bounds may come in either order, so (57, 48) and (48, 57) both accept '0' to '9'.
     */
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
