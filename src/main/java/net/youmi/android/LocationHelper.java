/*
 * Returns the device's last known location, preferring the GPS provider and falling back to the
 * network provider only when GPS is disabled or returns no fix. A missing LocationManager or any
 * exception, such as a SecurityException without location permission, yields null.
 */
package net.youmi.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

class LocationHelper
{
  public static Location getLastLocation(Context paramContext)
  {
    Location localLocation = null;
    try
    {
      LocationManager localLocationManager = (LocationManager)paramContext.getSystemService("location");
      if (localLocationManager != null)
      {
        if (localLocationManager.isProviderEnabled("gps"))
          localLocation = localLocationManager.getLastKnownLocation("gps");
        if ((localLocation == null) && (localLocationManager.isProviderEnabled("network")))
          localLocation = localLocationManager.getLastKnownLocation("network");
      }
    }
    catch (Exception localException)
    {
    }
    return localLocation;
  }
}
