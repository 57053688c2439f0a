package com.pelrovex.mobile;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelrovex.mobile.datamodel.AddressItem;
import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Puts the user's default address (else the first) into the order form, then asks its shipping
 * fee. Without addresses the form stays empty for the person to pick one.
 */
public class AddressCallback extends ResponseCallback {
	OrderSubmitActivity activity;

	public AddressCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.loadingBar.setVisibility(View.GONE);
		if (status != 0) {
			return;
		}
		AddressItem[] items = new Gson().fromJson(
				JsonParser.parseString(result).getAsJsonObject().get("data"), AddressItem[].class);
		if (items.length == 0) {
			return;
		}
		AddressItem address = items[0];
		for (AddressItem item : items) {
			if ("1".equals(item.defaultFlag)) {
				address = item;
				break;
			}
		}
		activity.address = address;
		activity.addressView.setText(address.name + "," + address.province + address.city
				+ address.district + address.street);
		activity.loadShippingFee();
	}
}
