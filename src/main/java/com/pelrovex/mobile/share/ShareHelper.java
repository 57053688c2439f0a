package com.pelrovex.mobile.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Stand-in for a social sign-in-and-share service (QQ) whose SDK can't be had here: never
 * authorised, it refuses every authorisation and share through the listener. The handler is kept
 * but not used.
 */
public class ShareHelper {
	public static final String NAME = "QQ";

	private static ShareHelper instance;

	Handler handler;

	public static synchronized ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isAuthorized() {
		return false;
	}

	public void authorize(ShareListener listener) {
		listener.onError(NAME + "授权失败：此版本不能登录" + NAME);
	}

	public void share(ShareListener listener) {
		listener.onError(NAME + "未授权，不能分享");
	}

	/** The answer of the service's sign-in screen: there is none here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
