/*
 * Returns the device identifier that the telephony service reports for the given context.
 */
package com.px.tool;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Device {
	
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
