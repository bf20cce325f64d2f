// Stand-in for Google Maps' CameraUpdate (Google Play services, the maps host, is absent here): a
// change of the camera, made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera position after this change, starting from current. */
    abstract CameraPosition applyTo(CameraPosition current);
}
