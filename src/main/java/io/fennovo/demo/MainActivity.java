package io.fennovo.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.fennovo.demo.fragments.BarcodeFragment;
import io.fennovo.demo.fragments.MainListFragment;
import io.fennovo.demo.fragments.NavigationFragment;

/**
 * The launcher: shows the home screen's tiles in R.id.fragment and opens what a tile asks for, a
 * link in the browser or a screen in its place, with Back and the action bar's Up returning.
 */
public class MainActivity extends AppCompatActivity implements NavigationFragment.OnNavigationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportFragmentManager().addOnBackStackChangedListener(this::updateUpButton);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, MainListFragment.newInstance())
                    .commit();
        }
        updateUpButton();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof NavigationFragment) {
            ((NavigationFragment) fragment).setNavigationListener(this);
        }
    }

    @Override
    public void onNavigate(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onNavigate(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getSupportFragmentManager().popBackStack();
        return true;
    }

    /**
     * The built-in keyboard scanner types into the activity; the Barcode screen's scanner takes
     * its keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (shown instanceof BarcodeFragment && ((BarcodeFragment) shown).interceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void updateUpButton() {
        boolean canGoBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(canGoBack);
        }
    }
}
