/*
 * Callback that receives one Android Location object each time one is reported.
 */
package com.drarafen.id.sdk.biometrics.interfaces;

import android.location.Location;

public interface LocationCallback {
  void onLocation(Location latLng);
}
