package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Ends the address list's delete request; tells the person when the backend refused it.
 */
public class DeleteCallback extends ResponseCallback {
	AddressManagerActivity activity;

	public DeleteCallback(AddressManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.progressBar.setVisibility(View.GONE);
		if (status != 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
