/*
 * Lazily created singleton that keeps the latitude and longitude of the most precise last-known
 * fix across all location providers; init and refresh do the same work, and when no fix exists the
 * previous coordinates (initially 0.0) stay in place.
 */
package org.qq.mad.component;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.qq.mad.MadCore;

public class LocationInfo {

	private static LocationInfo locationInfo = null;

	public static LocationInfo getInstance() {
		if (locationInfo == null) {
			locationInfo = new LocationInfo();
		}
		return locationInfo;
	}

	private double latitude;
	private double longitude;
	
	public void init(Context context) {
		refresh(context);
	}
	
	public void refresh(Context context) {
		Location location = getLastKnownLocation(context);
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			MadCore.getInstance().report("位置信息获取成功");
		} else {
			MadCore.getInstance().report("位置信息为空");
		}
	}

	private Location getLastKnownLocation(Context context)
	{
		LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = mLocationManager.getAllProviders();
		Location bestLocation = null;
		for (String provider : providers) {
			Location l = null;
			try {
				l = mLocationManager.getLastKnownLocation(provider);
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
			if (l == null) {
				continue;
			}
			// A smaller getAccuracy value means a tighter radius, so with fixes of 10 m and 50 m
			// the 10 m one wins; providers that throw SecurityException or have no fix are
			// skipped.
			if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
				bestLocation = l;
			}
		}
		return bestLocation;
	}
}
