package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the WeChat SDK, which can't be had here; WeChat is not installed, so nothing can be
 * sent to it. It remembers the app ids registered with it and hands on answers found in an intent
 * (this stand-in's extras errCode and errStr).
 */
public class WXAPIFactory {

	public static final String EXTRA_ERRCODE = "errCode";
	public static final String EXTRA_ERRSTR = "errStr";

	private static final Set<String> registered = new HashSet<String>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				synchronized (registered) {
					registered.add(id);
				}
				return true;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
				resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
				handler.onResp(resp);
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}

	/** Whether appId has been registered with this stand-in. */
	public static boolean isRegistered(String appId) {
		synchronized (registered) {
			return registered.contains(appId);
		}
	}
}
