/*
 * Reads the first row of the answer's data array, maps it to an OrderInfo with Gson and has the
 * activity bind it; a non-zero status or malformed JSON falls through to a toast.
 */
package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrovex.mobile.datamodel.OrderInfo;
import com.pelrovex.mobile.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the order the backend answered to OrderDetailActivity, or tells the person why it could
 * not be loaded.
 */
public class OrderDetailCallback extends ResponseCallback {
	OrderDetailActivity activity;

	public OrderDetailCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		// Hidden first, so the bar goes away on success and failure alike.
		activity.loadingBar.setVisibility(View.GONE);
		if (status == 0) {
			try {
				// A missing or empty data array throws JSONException, which ends at the toast.
				JSONObject data = new JSONObject(result).getJSONArray("data").getJSONObject(0);
				activity.orderInfo = new Gson().fromJson(data.toString(), OrderInfo.class);
				activity.bindViews();
				// Skips the toast meant for failures.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
