/*
 * Shows a Google map with one marker at the device's GPS position and moves it as GPS updates
 * arrive. onViewCreated starts the MapView, asks for the GoogleMap asynchronously, and registers a
 * MapLocationListener with the LocationManager. onMapReady then stores the map and draws the first
 * marker. Later updates go through the listener, which draws only once the map field is set. The
 * listener and the LocationManager are kept in fields so that onDestroyView and onDetach can
 * unregister the same listener, and onDestroyView also pauses and destroys the MapView.
 */
package io.fennovo.demo.fragments.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.fennovo.demo.R;

public class MapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the listener checks it to drop GPS updates that arrive before a
     * map exists.
     */
    private GoogleMap mGoogleMap;
    private LocationManager locationManager;
    private LocationListener locationListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to the fragment framework instead of
        // adding it to container here.
        View view = inflater.inflate(R.layout.fragment_location_map, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the layout has no view with this id, the map steps are skipped, but location updates
        // below are still requested.
        MapView mapView = view.findViewById(R.id.map);
        if (mapView != null) {
            // Initialise the MapView
            mapView.onCreate(null);
            // Set the map ready callback to receive the GoogleMap object
            mapView.onResume();
            // The GoogleMap arrives later through onMapReady, which can come after GPS updates
            // have started; hence the null check in the listener.
            mapView.getMapAsync(this);
        }
        // Set here, before onMapReady can run, because onMapReady reads this field to get the last
        // known fix.
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        // Kept in a field because onDestroyView and onDetach must pass this same instance to
        // removeUpdates.
        locationListener = new MapLocationListener();
        // request location updates every 5 seconds or on 10meter change
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Stored first so that the listener's null check lets later updates through from now on.
        mGoogleMap = googleMap;
        // set up the map
        MapsInitializer.initialize(requireContext());

        String title = getString(R.string.location);
        String snippet = getString(R.string.map_you_are_here);
        // Uses the cached GPS fix instead of waiting for a new one; with no fix both coordinates
        // fall back to 0, so the first marker sits at latitude 0, longitude 0 until an update
        // redraws it.
        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        double latitude = (lastKnownLocation != null)?lastKnownLocation.getLatitude():0;
        double longitude = (lastKnownLocation != null)?lastKnownLocation.getLongitude():0;
        final LatLng mapCentre = new LatLng(latitude, longitude);
        mGoogleMap.addMarker(new MarkerOptions()
                .position(mapCentre)
                .title(title)
                .snippet(snippet));
        // Zoom level 14 with animateCamera moves the view smoothly onto the marker rather than
        // jumping there.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mapCentre)
                .zoom(14)
                .build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Stops this view's GPS updates and its map view; a view made again starts both anew.
     */
    @Override
    public void onDestroyView() {
        // Unregisters the same instance given to requestLocationUpdates, so no later update tries
        // to redraw a map whose view is gone.
        locationManager.removeUpdates(locationListener);
        // requireView still finds the view here because super.onDestroyView runs last.
        MapView mapView = requireView().findViewById(R.id.map);
        if (mapView != null) {
            // onPause then onDestroy undo the onResume and onCreate calls from onViewCreated, in
            // reverse order.
            mapView.onPause();
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Repeats the removal from onDestroyView with the same listener instance.
        locationManager.removeUpdates(locationListener);
        super.onDetach();
    }

    /**
     * Redraws the marker for each GPS update; the status and provider callbacks do nothing.
     */
    private class MapLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(final Location location) {
            // An update before onMapReady has no map to draw on yet.
            if (mGoogleMap == null) {
                return;
            }
            String title = getString(R.string.location);
            String snippet = getString(R.string.map_you_are_here);
            // Clearing first removes the previous marker, so the map shows only the newest
            // position instead of one marker per update.
            mGoogleMap.clear();
            // The location argument is not used; the position is read again from
            // getLastKnownLocation, falling back to 0, 0 when that returns null.
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            double latitude = (lastKnownLocation != null)?lastKnownLocation.getLatitude():0;
            double longitude = (lastKnownLocation != null)?lastKnownLocation.getLongitude():0;
            final LatLng mapCentre = new LatLng(latitude, longitude);
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(mapCentre)
                    .title(title)
                    .snippet(snippet));
            // Same zoom-14 animation as onMapReady, which re-centres the camera on every update.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(mapCentre)
                    .zoom(14)
                    .build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        @Override
        public void onStatusChanged(final String s, final int i, final Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(final String s) {

        }

        @Override
        public void onProviderDisabled(final String s) {

        }
    }

}
