package com.pelrovex.mobile.util;

/**
 * Answer of one ApiClient request, delivered on the main thread. A caller overrides onResult, or
 * only onResponse, which then gets Boolean success.
 */
public abstract class ResponseCallback {

	/**
	 * status 0 with the whole answer as result; otherwise a non-zero status and the message to show.
	 */
	public void onResult(int status, String message, String result) {
		onResponse(Boolean.valueOf(status == 0), 0);
	}

	public void onResponse(Object obj, int page) {
	}
}
