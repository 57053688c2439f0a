package com.pelrovex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelrovex.mobile.datamodel.AddressItem;
import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Hands the address as the backend saved it (with its id) back to the list as 收货地址 and closes
 * the form; a refusal is shown and the form stays.
 */
public class AddressSaveCallback extends ResponseCallback {
	AddressEditActivity activity;

	public AddressSaveCallback(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.progressBar.setVisibility(View.GONE);
		if (status != 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			return;
		}
		AddressItem saved = new Gson().fromJson(
				JsonParser.parseString(result).getAsJsonObject().get("data"), AddressItem.class);
		Intent intent = new Intent();
		intent.putExtra("收货地址", saved);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
