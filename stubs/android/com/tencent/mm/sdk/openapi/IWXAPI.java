package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK, which can't be had here; WeChat is not installed. The app's handle
 * on WeChat.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands the WeChat answer the intent carries to handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(SendMessageToWX.Req req);
}
