package com.pelrovex.mobile.share;

import android.content.Context;

/**
 * Stand-in for the social sign-in-and-share service 微博, whose SDK can't be had here: never
 * authorised (see UnauthorisedShareService).
 */
public class ShareManager extends UnauthorisedShareService {
	private static ShareManager instance;

	ShareManager() {
		super("微博");
	}

	public static synchronized ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/** The answer of the service's sign-in screen: there is none here. */
	public void handleAuthResult() {
	}
}
