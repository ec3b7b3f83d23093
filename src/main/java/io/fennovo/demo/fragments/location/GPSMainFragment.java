/*
 * Shows live GPS data: coordinates, locality, speed, altitude, accuracy, satellites in view and in
 * fix, and time to first fix. onCreateView binds every text view to a field, fills placeholders
 * and gets the LocationManager; all later callbacks write to those fields. onResume checks the
 * fine-location permission, then requests GPS updates and registers a satellite status callback,
 * GnssStatus.Callback on API 24 and above or GpsStatus.Listener below. Position updates go through
 * APPLocationListener, which reverse-geocodes and fills the position views, while satellite
 * callbacks fill the counts and reset the status label when no satellite is used in a fix. onPause
 * removes both registrations, so updates only arrive while the fragment is resumed.
 */
package io.fennovo.demo.fragments.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import io.fennovo.demo.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GPSMainFragment extends Fragment {

    /**
     * Status label whose text and colour show no permission, waiting for a fix, or fix received.
     */
    private TextView v_gps_status;

    /**
     * Stays null until onCreateView; onResume and onPause rely on it, which works because the
     * fragment lifecycle always creates the view before resuming.
     */
    private LocationManager locationManager = null;

    // Some stuff for views
    private TextView Stat_long;
    private TextView Stat_lat;
    private TextView Stat_loc;
    private TextView Stat_accValue;
    private TextView Stat_heightValue;
    private TextView Stat_spePrecise;

    // Date
    private TextView Stat_date;

    // TimeToFirstFixValue
    private TextView txtTimeToFix;

    // satellite informations
    private TextView Stat_satView;
    private TextView Stat_satFix;

    /** For the SnackBar in Location Tab*/
    private LinearLayout linearLayout;

    /**
     * Replaced with a new instance on each onResume; onPause removes the instance that is current
     * at that time.
     */
    LocationListener locationListener;

    // API 24 update
    GnssStatus.Callback gnssStatusCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_location_main, container, false);

        //--------------------------------------------------------------------------------------------------------------------------------------
        // init all the view objects
        //--------------------------------------------------------------------------------------------------------------------------------------
        // Position
        v_gps_status = rootView.findViewById(R.id.txtGpsStatus);

        // Anchor view for the time-to-first-fix Snackbar.
        linearLayout = rootView.findViewById(R.id.linearLayoutGPS);

        Stat_long = rootView.findViewById(R.id.txtLongitude);
        Stat_lat = rootView.findViewById(R.id.txtLatitude);
        Stat_loc = rootView.findViewById(R.id.txtLocation);
        Stat_spePrecise = rootView.findViewById(R.id.txtSpeed);
        Stat_heightValue = rootView.findViewById(R.id.txtHeight);
        Stat_accValue = rootView.findViewById(R.id.txtaccuracy);

        Stat_satView = rootView.findViewById(R.id.txtSATview);
        Stat_satFix = rootView.findViewById(R.id.txtSATfix);
        Stat_date = rootView.findViewById(R.id.txtLastUpdate);
        txtTimeToFix = rootView.findViewById(R.id.txtTimeToFix);

        //set initial view
        Stat_lat.setText(("-"));
        // "-" stays in each field until the first location update overwrites it.
        Stat_long.setText(("-"));
        Stat_loc.setText(("-"));
        Stat_heightValue.setText(("-"));
        Stat_accValue.setText(("-"));

        Stat_spePrecise.setText("-");

        // for the time of fix
        txtTimeToFix.setText("-");

        // The whole table is clickable, not just the value text.
        TableLayout tableTtff = rootView.findViewById(R.id.tableTTFF);

        // requireActivity is safe to call here because onCreateView only runs while the fragment
        // is attached.
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);

        tableTtff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message repeats whatever the TTFF view currently shows, which is "-" until a
                // satellite callback has written a value.
                Snackbar.make(linearLayout, getString(R.string.ttff_snackbar) + " " + txtTimeToFix.getText().toString(), Snackbar.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    /**
     * Called from both satellite callbacks when zero satellites are used in the fix. It puts the
     * status label back to the same "waiting" text and accent colour that onResume sets, while the
     * coordinate fields keep their last values.
     */
    private void actionAfterFixToNoFix(){
        // this is to get immediately the GUI Dataset on no fixed GPS Position after fix
        String status_2 = getResources().getString(R.string.gps_status_2);
        v_gps_status.setText(status_2);
        v_gps_status.setTextColor(getResources().getColor(R.color.colorAccent));
        // if you need some more values on GUI put them into this block
    }

    @Override
    public void onResume() {
        // shown when the location permission is missing
        String status_3 = getResources().getString(R.string.gps_status_3);
        // A fresh listener on each resume, registered below only if permission is granted.
        locationListener = new APPLocationListener();

        // Updates and satellite status both need the permission, which the user may take back.
        boolean granted = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            // GPS provider only, at most one update per 5000 ms and only after moving 10 m.
            // Without a Looper argument, callbacks arrive on the calling main thread, so the
            // listener can update views directly.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener);
            v_gps_status.setText(R.string.gps_status_2);
            v_gps_status.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            // Without permission, no updates or satellite callbacks are registered, and the label
            // shows the orange status_3 text.
            v_gps_status.setText(status_3);
            v_gps_status.setTextColor(getResources().getColor(R.color.hhOrange));
        }
        // For API >= 24 we have to use Callback functions and register them
        // For now, lets keep the old Listener in place
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A one-element array, because the anonymous callback cannot reassign a captured local
            // but can change an element of a final array.
            int[] mSatellitesInViewCount = new int[1];
            gnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    // When status change
                    mSatellitesInViewCount[0] = status.getSatelliteCount();
                    Stat_satView.setText(String.valueOf(mSatellitesInViewCount[0]));
                    // Iterating the satellites to get the information and get the satellite used in fix.
                    int usedInFix = 0;
                    for (int i = 0; i < mSatellitesInViewCount[0]; i++) {
                        if (status.usedInFix(i)) {
                            usedInFix++;
                        }
                    }
                    Stat_satFix.setText(String.valueOf(usedInFix));
                    // For example, 12 satellites in view with 0 used in the fix resets the status
                    // label to "waiting".
                    if (usedInFix == 0) {
                        // reset all values
                        actionAfterFixToNoFix();
                    }
                }

                @Override
                public void onFirstFix(int ttffMillis) {
                    super.onFirstFix(ttffMillis);
                    // Integer division truncates, so 34567 ms is shown as "34 s".
                    txtTimeToFix.setText(String.format("%s s", ttffMillis / 1000));
                }
            };
            // The callback object is built in every case, but it is registered only when
            // permission was granted.
            if (granted) locationManager.registerGnssStatusCallback(gnssStatusCallback);
        } else if (granted) locationManager.addGpsStatusListener(gpsStatusListener);
        // super.onResume is called last, after the registrations.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Kill Location - Update
        locationManager.removeUpdates(locationListener);
        // The same SDK check as in onResume, so the same status mechanism that was registered is
        // the one removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        else locationManager.removeGpsStatusListener(gpsStatusListener);
        super.onPause();
    }

    /**
     * "HH" gives 24-hour values 00 to 23.
     */
    private String getTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        // Gives day.month.year with two-digit day and month, a four-digit year and 24-hour time,
        // using German locale rules regardless of the device language.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss", Locale.GERMAN);
        // The current time is formatted in the device's default time zone.
        return dateFormat.format(calendar.getTime());
    }

    /** This method is also calling the location update */
    private class APPLocationListener implements LocationListener {
        /**
         * Called for each GPS update that passes the 5 s and 10 m limits set in onResume.
         */
        @Override
        public void onLocationChanged(@NonNull Location loc) {

            getLocationStats(loc);

        }

        /**
         * Provider changes are not reflected in the UI; only position and satellite callbacks
         * update views.
         */
        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        /**
         * Overridden with an empty body to match the older LocationListener interface.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * Reverse-geocodes the location to a locality name, then writes formatted coordinates,
         * speed, altitude and accuracy, sets the status to fix received and stamps the update
         * time.
         */
        private void getLocationStats(Location loc) {

            String locality = "";

            // Uses the default locale so locality names come back in the device language.
            Geocoder gcd = new Geocoder(requireActivity().getBaseContext(),
                    Locale.getDefault());

            List<Address> addresses;
            // Asks for at most one address, which is the only one read below.
            try {
                // reverse lookup of the locality
                addresses = gcd.getFromLocation(loc.getLatitude(),
                        loc.getLongitude(), 1);

                // A null or empty list, or an address without a locality, all fall back to the
                // "unknown" string.
                if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
                    locality = addresses.get(0).getLocality();
                } else {
                    // With no address or no locality, the localized "unknown" text is shown.
                    locality = getString(R.string.loc_unknown);
                }

            } catch (IOException e) {
                // Geocoder raises IOException when the lookup cannot be done; the update still
                // continues with "unknown" as the locality.
                locality = getString(R.string.loc_unknown);
                e.printStackTrace();
            }

            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            // Location reports speed in m/s, and altitude and accuracy in metres, which match the
            // units appended below.
            double speed = loc.getSpeed();
            double alt = loc.getAltitude();
            double acc = loc.getAccuracy();
            String lastUpdate = getResources().getString(R.string.last_update);

            // Six decimals resolve about 0.1 m of latitude; String.format uses the default locale,
            // so the decimal separator may be a comma.
            Stat_lat.setText(String.format("%.6f", lat));
            Stat_long.setText(String.format("%.6f", lng));
            Stat_loc.setText(locality);

            Stat_spePrecise.setText(String.format("%.2f", speed) + " m/s");
            // %.0f rounds, so 412.6 m is shown as "413 m". For accuracy, 3.4 becomes "3 m" while
            // 1.85 keeps two digits as "1.85 m".
            Stat_heightValue.setText(String.format("%.0f", alt) + " m");
            // if above 2m accuracy use no digits
            if (acc > 2) Stat_accValue.setText(String.format("%.0f", acc) + " m");
            // otherwise show two digits
            else Stat_accValue.setText(String.format("%.2f", acc) + " m");
            // Green fix status, which stays until a satellite callback reports zero satellites
            // used.
            v_gps_status.setText(R.string.gps_status_4);
            v_gps_status.setTextColor(getResources().getColor(R.color.hhGreen));

            //Setting the date and time into the view
            Stat_date.setText(lastUpdate + getTimeStamp());

        }//End: getLocation Stats
    }


    //GPS_Status_Listener
    private final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

        // Only satellite status events are handled; start, stop and first-fix events fall through
        // the switch and are ignored.
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    try {
                        // Passing null makes the manager allocate a new GpsStatus on each event.
                        // The lint warning is suppressed because this listener is only added after
                        // the permission check.
                        @SuppressLint("MissingPermission") GpsStatus status = locationManager.getGpsStatus(null);

                        Iterable<GpsSatellite> satellites = status.getSatellites();

                        long ttff = status.getTimeToFirstFix();
                        // Converts ms to whole seconds by truncating, e.g. 4999 gives 4.
                        int ttff_s = (int) (ttff / 1000);

                        int usedInFixCounter = 0;
                        int satView = 0;


                        // getSatellites gives only an Iterable, so the number in view is counted
                        // while walking it.
                        for (GpsSatellite satellite : satellites) {

                            if (satellite.usedInFix()) {
                                usedInFixCounter++;
                            }
                            satView++;
                        }
                        //set values
                        txtTimeToFix.setText(ttff_s + " s");
                        Stat_satFix.setText(String.valueOf(usedInFixCounter));
                        Stat_satView.setText(String.valueOf(satView));
                        // GPS Status if there is no fixed GPS Signal we want a non fix string back
                        if (usedInFixCounter == 0) {
                            // reset all values
                            actionAfterFixToNoFix();
                        }
                    } catch (Exception e) {
                        // Any failure is only logged, and the satellite views keep their previous
                        // values.
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
}
