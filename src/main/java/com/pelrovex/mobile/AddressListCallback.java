/*
 * Handles the address list answer: empties the activity's addresses, refills them from the data
 * array on status 0, then has the activity redraw the list.
 */
package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelrovex.mobile.datamodel.AddressItem;
import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ResponseCallback;

import java.util.Arrays;

/**
 * Shows the user's addresses in the address list; with none the list shows its empty view.
 */
public class AddressListCallback extends ResponseCallback {
	AddressManagerActivity activity;

	public AddressListCallback(AddressManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResult(int status, String message, String result) {
		activity.progressBar.setVisibility(View.GONE);
		// Clearing first means a refused or failed request leaves no rows rather than stale ones.
		activity.addresses.clear();
		if (status == 0) {
			activity.addresses.addAll(Arrays.asList(new Gson().fromJson(
					JsonParser.parseString(result).getAsJsonObject().get("data"), AddressItem[].class)));
		} else if (ApiClient.NETWORK_FAILURE.equals(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		activity.refreshAddressList();
	}
}
