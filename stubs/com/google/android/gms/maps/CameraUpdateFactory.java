// Stand-in for Google Maps' CameraUpdateFactory (Google Play services, the maps host, is absent
// here): makes camera changes. Fitting bounds uses the Web Mercator projection, where the whole
// world is 256 dp wide at zoom 0 and twice as wide at each further zoom level.
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return new CameraPosition(current.target, clampZoom(zoom));
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return newCameraPosition(new CameraPosition(target, zoom));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return new CameraPosition(position.target, clampZoom(position.zoom));
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit in width x height pixels. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double west = bounds.southwest.longitude / 360d + 0.5d;
        double east = bounds.northeast.longitude / 360d + 0.5d;
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double centreY = (north + south) / 2d;
        LatLng centre = new LatLng(
                Math.toDegrees(2d * Math.atan(Math.exp((0.5d - centreY) * 2d * Math.PI)) - Math.PI / 2d),
                ((west + east) / 2d - 0.5d) * 360d);
        double worldPixels = 256d * Resources.getSystem().getDisplayMetrics().density;
        double zoomX = log2(Math.max(width - 2 * padding, 1) / (Math.max(east - west, 1e-9d) * worldPixels));
        double zoomY = log2(Math.max(height - 2 * padding, 1) / (Math.max(south - north, 1e-9d) * worldPixels));
        return newCameraPosition(new CameraPosition(centre, (float) Math.min(zoomX, zoomY)));
    }

    /** 0 at the north edge of the world map, 1 at the south edge. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85d, Math.min(85d, latitude))));
        return 0.5d - Math.log((1d + sin) / (1d - sin)) / (4d * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2d);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
