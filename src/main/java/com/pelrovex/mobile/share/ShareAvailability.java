package com.pelrovex.mobile.share;

import android.content.Context;

import com.library.common.utils.AppInfo;

/**
 * Whether sharing through a social service can be tried: a network is there.
 */
public class ShareAvailability {

	public static boolean isAvailable(Context context) {
		return AppInfo.isNetworkAvailable(context);
	}
}
