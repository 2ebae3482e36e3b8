// Stand-in for the Google Maps Android API (play-services-maps), which the package registries
// here do not serve; the real one is a renderer fed by Google's map server. It only keeps
// state (markers, camera) and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** There is no renderer to set up, so this does nothing. */
    public static void initialize(Context context) {
    }
}
