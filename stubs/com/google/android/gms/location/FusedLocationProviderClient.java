// Stand-in for Play services' FusedLocationProviderClient (Google Play services, the location host,
// is absent here). The device's last known location comes from the system property map.location
// ("lat,lon" in degrees); without it, the centre of Málaga.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private static final String DEFAULT_LOCATION = "36.7213,-4.4214";

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Needs a location permission, as on the host. */
    public Task<Location> getLastLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("the location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        String[] latLon = System.getProperty("map.location", DEFAULT_LOCATION).split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLon[0].trim()));
        location.setLongitude(Double.parseDouble(latLon[1].trim()));
        location.setTime(System.currentTimeMillis());
        return new Task<>(location);
    }
}
