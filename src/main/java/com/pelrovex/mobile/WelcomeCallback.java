package com.pelrovex.mobile;

import android.content.Intent;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the city list and opens MainActivity; on failure tells the person and closes the screen.
 */
public class WelcomeCallback extends ResponseCallback {
	WelcomeActivity activity;

	public WelcomeCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		if (status == 0) {
			try {
				activity.dataManager.saveCities(new JSONObject(result).getJSONArray("data"));
				activity.launchActivity(new Intent(activity, MainActivity.class));
				activity.finish();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		activity.exitHandler.sendEmptyMessageDelayed(0, 1000);
	}
}
