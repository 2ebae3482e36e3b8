// Stand-in for the Google Maps Android API (play-services-maps), which the package registries
// here do not serve; the real one is a renderer fed by Google's map server. It only keeps
// state (markers, camera) and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A change of the camera, made by CameraUpdateFactory: a new target, a new zoom, or both.
 */
public final class CameraUpdate {

    // null and NaN mean "left as it is".
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
