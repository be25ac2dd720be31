// Replacement for the music SDK's device helper (the SDK is not available).
package com.fenberen.imuapp.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenberen.imuapp.app.MusicException;

public class SystemUtil {

	/** The SIM's subscriber id; MusicException when there is none or it may not be read. */
	public static String getImsi(Context context) throws MusicException {
		String imsi = null;
		try {
			imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();
		} catch (SecurityException e) {
		}
		if (imsi == null) {
			throw new MusicException("no IMSI");
		}
		return imsi;
	}
}
