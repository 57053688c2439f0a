package com.pelrovex.mobile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.px.tool.WEB;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiClient {

	public static final String NETWORK_FAILURE = "网络连接失败，请稍后再试";

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Sends params to url through WEB off the main thread and answers callback on the main thread:
	 * status 0 and the whole answer for result_code 1, else 1 and the answer's msg, or -1 and
	 * NETWORK_FAILURE when nothing came back.
	 */
	public static void request(Context context, final String url, Map<String, String> params,
			final ResponseCallback callback) {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// WEB encodes the pairs as it appends them.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		new Thread(new Runnable() {
			public void run() {
				final String answer = WEB.GETS(url, pairs);
				mainHandler.post(new Runnable() {
					public void run() {
						deliver(answer, callback);
					}
				});
			}
		}).start();
	}

	static void deliver(String answer, ResponseCallback callback) {
		if (answer == null || answer.length() == 0) {
			callback.onResult(-1, NETWORK_FAILURE, null);
			return;
		}
		try {
			JSONObject json = new JSONObject(answer);
			if (json.optInt("result_code") == 1) {
				callback.onResult(0, json.optString("msg"), answer);
			} else {
				callback.onResult(1, json.optString("msg"), answer);
			}
		} catch (JSONException e) {
			callback.onResult(-1, NETWORK_FAILURE, null);
		}
	}
}
