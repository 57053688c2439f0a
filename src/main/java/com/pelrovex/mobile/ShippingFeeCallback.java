package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Keeps the backend's shipping fee and shows the total, with the fee when delivery is chosen.
 */
public class ShippingFeeCallback extends ResponseCallback {
	OrderSubmitActivity activity;

	public ShippingFeeCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.loadingBar.setVisibility(View.GONE);
		if (status != 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.shippingFee = JsonParser.parseString(result).getAsJsonObject()
				.getAsJsonObject("data").get("fee").getAsString();
		activity.updateTotal(Integer.valueOf(1).equals(activity.shippingView.getTag()));
	}
}
