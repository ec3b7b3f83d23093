/*
 * Stand-in for the NoboButton library (com.ornach), which no registry serves: written from its one
 * caller, SensorAdapter, which only sets its click listener. A plain button.
 */
package com.ornach.nobobutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NoboButton extends AppCompatButton {
    public NoboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
