/*
 * Base for fragments that ask their host to move to another fragment or a link. The host sets a
 * listener, and both navigateTo overloads forward to it.
 */
package io.fennovo.demo.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class NavigationFragment extends Fragment {

    private OnNavigationListener navigationListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    public void setNavigationListener(OnNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * With no listener set, navigation requests are dropped silently.
     */
    protected void navigateTo(String url) {
        if (navigationListener != null) {
            navigationListener.onNavigate(url);
        }
    }

    protected void navigateTo(Fragment fragment) {
        if (navigationListener != null) {
            navigationListener.onNavigate(fragment);
        }
    }



    /**
     * Implemented by the host, which decides how a link or fragment is shown.
     */
    public interface OnNavigationListener {
        void onNavigate(String url);
        void onNavigate(Fragment fragment);
    }
}
