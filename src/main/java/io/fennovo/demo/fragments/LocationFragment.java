/*
 * Hosts GPS, map and compass pages in a ViewPager with a tab bar. Pages and icons are attached
 * only once the GPS provider is on. Otherwise a non-cancellable dialog either opens the location
 * settings or leaves through Back. When the settings screen returns a cancelled result, GPS is
 * checked again and the dialog repeats until GPS is on or the user backs out.
 */
package io.fennovo.demo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.fennovo.demo.R;
import io.fennovo.demo.fragments.location.CompassFragment;
import io.fennovo.demo.fragments.location.GPSMainFragment;
import io.fennovo.demo.fragments.location.MapFragment;
import io.fennovo.demo.helpers.ui.ViewPagerAdapter;

public class LocationFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private LocationManager locationManager = null;
    /**
     * Icons are matched to tabs by index, so this order must follow the AddFragment order in
     * onCreateView: GPS, map, compass.
     */
    private int[] tabIcons = {
            R.drawable.ic_satellite_black_24dp,
            R.drawable.ic_map_black_24dp,
            R.drawable.ic_navigation_black_24dp
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);

        tabLayout = view.findViewById(R.id.tablayout_id);
        viewPager = view.findViewById(R.id.viewpager_id);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.AddFragment(new GPSMainFragment(), getString(R.string.location_tab_gps));
        adapter.AddFragment(new MapFragment(), getString(R.string.location_tab_map));
        adapter.AddFragment(new CompassFragment(), getString(R.string.location_tab_compass));

        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        checkGPSService();

        return view;

    }

    /**
     * setupWithViewPager builds one tab per adapter page, titled from the names given to
     * AddFragment. The tabs must exist before setupTabIcons calls getTabAt.
     */
    private void setUpTabFragments() {
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupTabIcons() {
        // Indexes 0 to 2 match the three pages added in onCreateView. With fewer pages, getTabAt
        // would return null here.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    private void checkGPSService() {

        boolean gpsIsOn = false;

        // Any exception from the provider query leaves gpsIsOn false, so the dialog is shown
        // instead of the tabs.
        try {
            gpsIsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!gpsIsOn) {
            enableGPSDialog();
        } else {
            setUpTabFragments();
            setupTabIcons();
        }
    }

    private void enableGPSDialog() {
        //dialog to ask enable GPS service
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.location_enable_GPS)
                .setPositiveButton(R.string.gps_enable, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The same request code is matched in onActivityResult to re-check GPS
                        // when the user comes back.
                        startActivityForResult(intent, 49374);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        // Leaves this screen through the activity's Back handling. Because the
                        // dialog cannot be cancelled, this and the settings button are the only
                        // ways out.
                        requireActivity().onBackPressed();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i){
        // Results for other request codes fall through with no action.
        if (requestCode == 49374){
            // Only a cancelled result triggers the re-check. Any other result code leaves the tabs
            // unset and shows no dialog.
            if (resultCode == Activity.RESULT_CANCELED){
                //check again for GPS service
                boolean gpsIsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (!gpsIsOn){
                    enableGPSDialog();
                } else {
                    setUpTabFragments();
                    setupTabIcons();
                }
            }
        }
    }
}
