package io.fennovo.demo.fragments.display;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.fennovo.demo.R;

/**
 * Demo screen that changes the size and colour of a sample text and the brightness of this window
 * only.
 */
public class AppearanceFragment extends Fragment {

    // we need to store the default textSize (unit is sp)
    private float defaultTextSize = 18;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appearance, container, false);

        // getting references to the views
        final TextView exampleText = rootView.findViewById(R.id.txtExample);
        // Black is set here and again by the default button, so "default" means the same colour as
        // the starting state.
        exampleText.setTextColor(Color.BLACK);
        final Button defaultButton = rootView.findViewById(R.id.buttonDefaultSize);

        // Starts disabled and is enabled by any size or colour change; pressing it never disables
        // it again.
        defaultButton.setEnabled(false);

        View btnZoomIn = rootView.findViewById(R.id.btnZoomIn);
        // Example: 18 sp at scaled density 2.0 is 36 px, and 36 / 2.0 + 1 gives 19 sp.
        btnZoomIn.setOnClickListener(v -> {
            // there's no method for increasing textSize, so we need to do it programmatically
            // getTextSize() returns pixels, so it is divided by the scaled density, which includes
            // the user's font scale, to get back to sp
            exampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((exampleText.getTextSize() / getResources().getDisplayMetrics().scaledDensity) +1));
            defaultButton.setEnabled(true);
        });

        View btnZoomOut = rootView.findViewById(R.id.btnZoomOut);
        btnZoomOut.setOnClickListener(v -> {
            // Same px-to-sp conversion as zoom in, one sp smaller per tap; no minimum is checked
            // here.
            exampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,((exampleText.getTextSize() / getResources().getDisplayMetrics().scaledDensity) -1));
            defaultButton.setEnabled(true);
        });

        View btnRed = rootView.findViewById(R.id.btnTextRed);
        btnRed.setOnClickListener(v -> {
            exampleText.setTextColor(Color.parseColor("#C30000"));
            defaultButton.setEnabled(true);
        });

        View btnBlue = rootView.findViewById(R.id.btnTextBlue);
        btnBlue.setOnClickListener(v -> {
            exampleText.setTextColor(Color.parseColor("#001BAA"));
            defaultButton.setEnabled(true);
        });

        View btnGreen = rootView.findViewById(R.id.btnTextGreen);
        btnGreen.setOnClickListener(v -> {
            exampleText.setTextColor(Color.parseColor("#24A019"));
            defaultButton.setEnabled(true);
        });

        View btnYellow = rootView.findViewById(R.id.btnTextYellow);
        btnYellow.setOnClickListener(v -> {
            exampleText.setTextColor(Color.parseColor("#FFDA3A"));
            defaultButton.setEnabled(true);
        });

        defaultButton.setOnClickListener(v -> {
            // Restores the stored 18 sp and black; the button stays enabled afterwards.
            exampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
            exampleText.setTextColor(Color.BLACK);
        });

        // setting up the brightness

        SeekBar brightnessControl = rootView.findViewById(R.id.seek_bar_brightness);
        // Set the max and progress to 100
        brightnessControl.setMax(100);
        brightnessControl.setProgress(100);

        // The listener ignores changes not made by the user, so setProgress(100) does not reach
        // the window; this call applies the matching brightness.
        setBrightness(100);

        // on seekbar change listening
        brightnessControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags change brightness, which keeps the window value in step with the
            // bar.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Getting the progress of SeekBar when the user moves it
                if (fromUser) setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing here
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nothing here
            }
        });

        return rootView;
    }

    /**
     * Sets the window's own brightness override, leaving the system setting unchanged. Progress is
     * 0..100 from setMax, so 40 becomes 0.4f. 0 becomes 0.0f, the darkest value, not "use system
     * default", which takes a negative value.
     */
    private void setBrightness(int progress) {
        // Adjustable value for only the application
        WindowManager.LayoutParams params = requireActivity().getWindow().getAttributes();
        // Calculate the progress to a value between 0.0 and 1.0 to set that scale
        params.screenBrightness = progress / 100.0f;
        // Assign the window attributes to apply your desired value
        requireActivity().getWindow().setAttributes(params);
    }
}
