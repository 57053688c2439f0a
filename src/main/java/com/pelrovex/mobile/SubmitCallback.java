package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Keeps the order sn and number the backend gave the order, then opens the pay result screen for
 * 货到付款 or the chosen pay screen otherwise.
 */
public class SubmitCallback extends ResponseCallback {
	OrderSubmitActivity activity;

	public SubmitCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.loadingBar.setVisibility(View.GONE);
		if (status != 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			return;
		}
		JsonObject data = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("data");
		activity.order.orderSn = data.get("orderSn").getAsString();
		activity.order.orderNo = data.get("orderNo").getAsString();
		if ("货到付款".equals(activity.payType)) {
			activity.goToPayResult();
		} else {
			activity.onSubmitSuccess();
		}
	}
}
