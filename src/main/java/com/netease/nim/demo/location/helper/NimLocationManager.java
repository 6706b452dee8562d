/*
 * Tracks the device position for one listener. activate() subscribes this object to the enabled
 * GPS and network providers on the main looper and reports the newest cached fix at once. While
 * active, each fix becomes a NimLocation on a fresh thread that asks Geocoder for a city name, and
 * the result is posted back to the main thread. The volatile active flag is checked at each stage,
 * so after deactive() neither new updates nor lookups already under way reach the listener.
 */
package com.netease.nim.demo.location.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.netease.nim.demo.location.model.NimLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's position from Android's LocationManager (GPS and network providers), with the city
 * name looked up by Geocoder, handed to a {@link NimLocationListener} on the main thread. Updates
 * run between {@link #activate()} and {@link #deactive()}. Without the location permission no
 * update comes.
 */
public class NimLocationManager implements LocationListener {
    /** Least time between two updates from a provider, in milliseconds. */
    private static final long MIN_TIME = 10 * 1000;
    /** Least move between two updates from a provider, in meters. */
    private static final float MIN_DISTANCE = 100;

    public interface NimLocationListener {
        void onLocationChanged(NimLocation location);
    }

    private final Context context;
    private final NimLocationListener listener;
    private final LocationManager locationManager;
    /**
     * Lookup results are posted through this handler, so the listener is always called on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the caller's thread and read by lookup threads, hence volatile.
     */
    private volatile boolean active;

    public NimLocationManager(Context context, NimLocationListener listener) {
        // Only the application context is kept, so holding this manager does not hold an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        // May be null, which makes activate do nothing and deactive skip removeUpdates.
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Whether the GPS or the network position is switched on.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, no provider can be on.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Starts updates; the last known position, if any, is reported at once.
     */
    public void activate() {
        // A second activate while active is ignored, so providers are never subscribed twice.
        if (locationManager == null || active) {
            return;
        }
        // Set before subscribing, because the cached fix below is reported through
        // onLocationChanged, which drops fixes while inactive.
        active = true;
        Location last = null;
        // GPS is asked first, but whichever provider's cached fix is newer wins.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // Each provider sends updates at most every 10 s and after 100 m of movement,
                // delivered on the main looper.
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                // Example: a GPS fix at time 1000 and a network fix at time 2000 leave the network
                // fix to be reported.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission, or no such provider on this device.
                e.printStackTrace();
            }
        }
        // When no enabled provider has a cached fix, nothing is reported until the first live
        // update.
        if (last != null) {
            onLocationChanged(last);
        }
    }

    /**
     * Stops updates; a city lookup still running is not reported.
     */
    public void deactive() {
        // Cleared first, so lookups already running see it when their posted result arrives.
        active = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Callbacks that arrive after deactive are dropped here.
        if (!active) {
            return;
        }
        // Geocoder may go to the network, so the city is looked up off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each fix gets its own thread. The coordinates are taken before the city lookup,
                // which may block.
                final NimLocation nimLocation = new NimLocation(location.getLatitude(), location.getLongitude());
                nimLocation.setCityName(findCity(location));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread: a deactive between the lookup and this
                        // post suppresses the report.
                        if (active) {
                            listener.onLocationChanged(nimLocation);
                        }
                    }
                });
            }
        }).start();
    }

    private String findCity(Location location) {
        // Without a geocoder backend, the city is null and the position is still reported.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Only the single best match is asked for; no match means no city.
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // Locality is preferred. When it is absent the admin area is used, which may also be
            // null.
            return address.getLocality() != null ? address.getLocality() : address.getAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // A lookup failure or out-of-range coordinates leave the city null instead of dropping
            // the fix.
            return null;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * A provider switched on after activate is not subscribed until the next activate.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
