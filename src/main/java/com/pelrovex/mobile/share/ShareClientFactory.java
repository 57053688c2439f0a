/*
 * Holds one WeChat API object per application context and sends web-page messages through it.
 * getInstance reuses the cached instance while the application context is unchanged and builds a
 * new one otherwise; both share methods go through send and differ only in the scene.
 */
package com.pelrovex.mobile.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Wraps the WeChat SDK: whether WeChat is installed, and a web page sent to a chat or to the
 * timeline.
 */
public class ShareClientFactory {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private static ShareClientFactory instance;

	private final Context context;
	private final IWXAPI api;

	private ShareClientFactory(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, APP_ID);
	}

	public static synchronized ShareClientFactory getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Comparing against the application context, not the caller's, lets every activity reuse
		// one instance.
		if (instance == null || instance.context != app) {
			instance = new ShareClientFactory(app);
		}
		return instance;
	}

	public IWXAPI getApi() {
		return api;
	}

	public boolean isInstalled() {
		return api.isWXAppInstalled();
	}

	public boolean shareToSession(String title, String desc, String url, Bitmap thumb) {
		return send(title, desc, url, thumb, SendMessageToWX.Req.WXSceneSession);
	}

	public boolean shareToTimeline(String title, String desc, String url, Bitmap thumb) {
		return send(title, desc, url, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}

	private boolean send(String title, String desc, String url, Bitmap thumb, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current milliseconds gives each request its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.title = title;
		req.description = desc;
		req.webpageUrl = url;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect; the bytes become the message
			// thumbnail.
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			req.thumbData = out.toByteArray();
		}
		req.scene = scene;
		return api.sendReq(req);
	}
}
