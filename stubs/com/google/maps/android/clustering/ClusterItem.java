// Stand-in for android-maps-utils' ClusterItem (its clustering runs only on the real map, absent
// here): an item that can be grouped on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
