package com.pelrovex.mobile.share;

import android.os.Handler;

/**
 * Stand-in for a social sign-in-and-share service whose SDK can't be had here: never authorised, it
 * refuses every authorisation and share through the listener. The handler is kept but not used.
 */
class UnauthorisedShareService {
	final String name;

	Handler handler;

	UnauthorisedShareService(String name) {
		this.name = name;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isAuthorized() {
		return false;
	}

	public void authorize(ShareListener listener) {
		listener.onError(name + "授权失败：此版本不能登录" + name);
	}

	public void share(ShareListener listener) {
		listener.onError(name + "未授权，不能分享");
	}
}
