/*
 * Builder gathers the icon, release flag, version name and git branch into one Bundle, and build
 * attaches that Bundle as the new fragment's arguments. onCreateView reads the arguments back and
 * builds a centered vertical column in code: the icon, the app label, then the text from
 * getVersionText.
 */
package com.dortarix.devkit.about;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The about screen: the app's icon, name and version. A build that is not a release also shows
 * its git branch.
 */
public class AboutFragment extends Fragment {
    /**
     * These keys tie Builder's writes to the reads in onCreateView and getVersionText; if a key
     * changes on only one side, that value reads as unset.
     */
    private static final String ARG_ICON = "icon";
    private static final String ARG_IS_RELEASE = "isRelease";
    private static final String ARG_VERSION_NAME = "versionName";
    private static final String ARG_GIT_BRANCH = "gitBranch";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // Throws if the fragment has no arguments, which happens when it is constructed directly
        // rather than through Builder.
        Bundle args = requireArguments();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setImageResource(args.getInt(ARG_ICON));
        // Converts 96 dp to pixels: at density 2.0 the icon is 192 by 192 px, and the cast drops
        // any fraction.
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        TextView name = new TextView(context);
        name.setText(applicationInfo.loadLabel(context.getPackageManager()));
        // TextView.setTextSize(float) takes sp, so the label scales with the user's font size
        // setting.
        name.setTextSize(24);
        name.setGravity(Gravity.CENTER);
        layout.addView(name);

        TextView version = new TextView(context);
        version.setText(getVersionText(args));
        version.setGravity(Gravity.CENTER);
        layout.addView(version);
        return layout;
    }

    /**
     * Static and reads only the Bundle, so it can be tested without a view. With version "1.4",
     * branch "dev" and no release flag it gives "Version 1.4 (dev)"; with the flag set, or with a
     * null or empty branch, it gives "Version 1.4".
     */
    static String getVersionText(Bundle args) {
        String version = "Version " + args.getString(ARG_VERSION_NAME);
        String branch = args.getString(ARG_GIT_BRANCH);
        if (!args.getBoolean(ARG_IS_RELEASE) && branch != null && !branch.isEmpty()) {
            version += " (" + branch + ")";
        }
        return version;
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        /**
         * Starts with the app's own icon, so setIcon is needed only to show a different drawable.
         */
        public Builder(Context context) {
            args.putInt(ARG_ICON, context.getApplicationInfo().icon);
        }

        public Builder setIcon(int icon) {
            args.putInt(ARG_ICON, icon);
            return this;
        }

        public Builder setIsRelease(boolean isRelease) {
            args.putBoolean(ARG_IS_RELEASE, isRelease);
            return this;
        }

        public Builder setVersionName(String versionName) {
            args.putString(ARG_VERSION_NAME, versionName);
            return this;
        }

        public Builder setGitBranch(String gitBranch) {
            args.putString(ARG_GIT_BRANCH, gitBranch);
            return this;
        }

        public AboutFragment build() {
            AboutFragment fragment = new AboutFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
