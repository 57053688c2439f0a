package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the balance the backend answered for the user's account on BalancePayActivity, or tells
 * the person why it could not be loaded.
 */
public class BalanceCallback extends ResponseCallback {
	BalancePayActivity activity;
	UserInfo userInfo;

	public BalanceCallback(BalancePayActivity activity, UserInfo userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.progressBar.setVisibility(View.GONE);
		if (status == 0) {
			try {
				JSONObject data = new JSONObject(result).getJSONArray("data").getJSONObject(0);
				activity.updateBalanceView(userInfo.userName, data.getString("balance"));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
