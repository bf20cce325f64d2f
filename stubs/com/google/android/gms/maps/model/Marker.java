// Stand-in for Google Maps' Marker (Google Play services, the maps host, is absent here): a marker
// on the map, made by GoogleMap.addMarker from its MarkerOptions.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> mapMarkers;
    private BitmapDescriptor icon;

    /** Made by the map, which holds its markers in mapMarkers. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.options = options;
        this.mapMarkers = mapMarkers;
        this.icon = options.getIcon();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Takes the marker off the map. */
    public void remove() {
        mapMarkers.remove(this);
    }
}
