package com.pelrovex.mobile.share;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the social sign-in-and-share service QQ, whose SDK can't be had here: never
 * authorised (see UnauthorisedShareService).
 */
public class ShareHelper extends UnauthorisedShareService {
	private static ShareHelper instance;

	ShareHelper() {
		super("QQ");
	}

	public static synchronized ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/** The answer of the service's sign-in screen: there is none here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
