package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.telmerex.imusic.simple.controller.ImusicApplication;
import com.telmerex.imusic.simple.controller.model.CellIDInfo;

import java.util.List;

/**
 * Position for the feedback reports. No cell-location web service is used: the platform's last
 * known fix (network, then GPS) stands in for the lookup of the given cells.
 */
public class WebManager {

	/** The last known location, or null when there is none or no permission. */
	public Location callGear(List<CellIDInfo> cells) {
		try {
			LocationManager lm = (LocationManager) ImusicApplication.getInstance()
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			return location;
		} catch (Exception e) {
			return null;
		}
	}
}
