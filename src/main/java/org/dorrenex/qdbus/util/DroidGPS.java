/*
 * Static helpers that query the system LocationManager. isGPSOpen reports whether the GPS provider
 * is enabled, and getGPSCoor formats that provider's last known fix as "latitude,longitude".
 * Neither helper asks for a new fix.
 */
package org.dorrenex.qdbus.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class DroidGPS {
	 /*
     * 判断GPS是否开启
     * @param context
     * @return true 表示开启
     */
    public static final boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    public static final String getGPSCoor(Context context) {
    	LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    	
    	Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	// Returns null when the GPS provider has no cached fix.
    	if (loc == null) {
    		return null;
    	}
    	double latitude = loc.getLatitude();
		double longitude = loc.getLongitude();   
		// Example: latitude 31.2 and longitude 121.5 give "31.2,121.5", using Double's default
		// string form.
		return String.valueOf(latitude) + "," + String.valueOf(longitude);
    }
}
