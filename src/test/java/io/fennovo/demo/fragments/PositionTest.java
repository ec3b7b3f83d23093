/*
 * Tests the Position tile: what happens when GPS is off, and the GPS, Map and Compass tabs, each
 * fed through Robolectric's location and sensor shadows. openPosition sets the GPS provider on or
 * off before the activity starts, because the tile checks it when opened. location() builds fixes
 * with set speed, altitude and accuracy so the GPS tab's number formats can be checked. The
 * HostGeocoder shadow answers every reverse lookup with the locality Graz. The map and compass
 * tests switch the ViewPager to their page and idle before they read its views.
 */
package io.fennovo.demo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Job 6: the Position tile's GPS, map and compass tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PositionTest.HostGeocoder.class)
public class PositionTest {
    /**
     * The host's geocoder: every position lies in Graz.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Ignores the coordinates and maxResults. Every lookup returns a list of one address whose
         * only field set is the locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Graz");
            return Collections.singletonList(address);
        }
    }

    /**
     * This is the application's location service, which the activity gets as well. Shadow calls on
     * it, such as setProviderEnabled and simulateLocation, therefore reach the tile.
     */
    private final LocationManager locationManager =
            (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    private MainActivity openPosition(boolean gpsOn) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Position", true);
        return activity;
    }

    /**
     * Speed 1.5 is expected to show as "1.50 m/s", altitude 353.4 as "353 m" (rounded to whole
     * metres) and accuracy 1.25 as "1.25 m".
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(1.5f);
        location.setAltitude(353.4);
        location.setAccuracy(1.25f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void gpsOffAsksToEnableItAndReturningWithGpsOnSetsTheTabsUp() {
        MainActivity activity = openPosition(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The settings intent is kept so the result can be sent back against it.
        android.content.Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // GPS is switched on before the result arrives, and the result code is RESULT_CANCELED.
        // The tile must decide by the provider state, not the code, and then build its three tabs.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tablayout_id)).getTabCount());
    }

    @Test
    public void cancelLeavesTheScreen() {
        MainActivity activity = openPosition(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertNotNull(activity.findViewById(R.id.list));
    }

    @Test
    public void gpsTabShowsPositionSatellitesAndTimeToFirstFix() {
        MainActivity activity = openPosition(true);
        TabLayout tabs = activity.findViewById(R.id.tablayout_id);
        assertEquals("GPS", tabs.getTabAt(0).getText().toString());
        assertEquals("Map", tabs.getTabAt(1).getText().toString());
        assertEquals("Compass", tabs.getTabAt(2).getText().toString());
        // Of the three tabs, only Compass is checked for an icon.
        assertNotNull(tabs.getTabAt(2).getIcon());

        shadowOf(locationManager).simulateLocation(location(47.0707, 15.4395));
        Screens.idle();
        // Coordinates are shown with six decimal places.
        assertEquals("47.070700", Screens.text(activity, R.id.txtLatitude));
        assertEquals("15.439500", Screens.text(activity, R.id.txtLongitude));
        assertEquals("Graz", Screens.text(activity, R.id.txtLocation));
        assertEquals("1.50 m/s", Screens.text(activity, R.id.txtSpeed));
        assertEquals("353 m", Screens.text(activity, R.id.txtHeight));
        assertEquals("1.25 m", Screens.text(activity, R.id.txtaccuracy));
        assertEquals("Fix", Screens.text(activity, R.id.txtGpsStatus));
        assertTrue(Screens.text(activity, R.id.txtLastUpdate).startsWith("Last update: "));

        // The builder arguments are constellation, satellite id, signal strength, elevation and
        // azimuth, then the ephemeris, almanac and used-in-fix flags. Satellites 1 and 3 are used
        // in the fix and 2 is not, so 3 are in view and 2 are in the fix.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 20, 15, 180, true, true, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 3, 25, 60, 270, true, true, true, false, 0, false, 0)
                .build();
        shadowOf(locationManager).simulateGnssStatus(status);
        // A first fix after 4800 ms shows as "4 s": whole seconds, with the fraction dropped.
        shadowOf(locationManager).simulateGnssStatusFirstFix(4800);
        Screens.idle();
        assertEquals("3", Screens.text(activity, R.id.txtSATview));
        assertEquals("2", Screens.text(activity, R.id.txtSATfix));
        assertEquals("4 s", Screens.text(activity, R.id.txtTimeToFix));

        // A status whose only satellite is not used in a fix turns the status to "No fix", even
        // after the earlier fix.
        shadowOf(locationManager).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, false, false, 0, false, 0).build());
        Screens.idle();
        assertEquals("No fix", Screens.text(activity, R.id.txtGpsStatus));

        // Tapping the time-to-first-fix row shows that time, 4 s, in a snackbar.
        activity.findViewById(R.id.tableTTFF).performClick();
        Screens.idle();
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Time to first fix: 4 s", snackbar.getText().toString());
    }

    @Test
    public void mapMarkerSitsAtTheLastKnownPositionAndMoves() {
        MainActivity activity = openPosition(true);
        ((ViewPager) activity.findViewById(R.id.viewpager_id)).setCurrentItem(1);
        Screens.idle();
        MapView mapView = activity.findViewById(R.id.map);
        // getMapAsync delivers the map in a callback. The one-element array lets the lambda store
        // it, and the idle lets the callback run.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        Screens.idle();

        // This test sets no position before the map opens, so the marker starts at latitude 0.
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(0, marker.getPosition().latitude, 0);
        assertEquals("Location", marker.getTitle());
        assertEquals("You are here", marker.getSnippet());

        // A new fix must move the existing marker, not add a second one, and the camera target
        // follows it.
        shadowOf(locationManager).simulateLocation(location(48.2082, 16.3738));
        Screens.idle();
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(48.2082, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(16.3738, map[0].getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void compassTurnsTheNeedleToTheHeading() {
        // Both sensors are added to the shadow SensorManager before the activity starts, so the
        // compass finds them when its page opens.
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        MainActivity activity = openPosition(true);
        ((ViewPager) activity.findViewById(R.id.viewpager_id)).setCurrentItem(2);
        Screens.idle();

        // Lying flat with magnetic north to the device's left: it points east.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        // The field {-30, 0, -40} has its horizontal part along -x, the device's left. The top
        // (+y) therefore faces east: a heading of 90°, with the needle turned by -90° so it still
        // points north.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-30, 0, -40}).build());
        ImageView needle = activity.findViewById(R.id.imageCompassNeedle);
        assertEquals(-90f, needle.getRotation(), 0.5f);
        assertEquals("90°", Screens.text(activity, R.id.txtCompassHeading));
    }

    @Test
    public void compassWithoutSensorsSaysSo() {
        // No sensors are added in this test, so the compass page shows compass_no_sensor instead
        // of a heading.
        MainActivity activity = openPosition(true);
        ((ViewPager) activity.findViewById(R.id.viewpager_id)).setCurrentItem(2);
        Screens.idle();
        assertEquals(activity.getString(R.string.compass_no_sensor), Screens.text(activity, R.id.txtCompassHeading));
    }
}
