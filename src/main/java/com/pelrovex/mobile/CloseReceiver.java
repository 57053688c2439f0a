package com.pelrovex.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the order form when the pay result screen broadcasts com.pelrovex.mobile.CloseReceiver.
 */
public class CloseReceiver extends BroadcastReceiver {
	OrderSubmitActivity activity;

	public CloseReceiver(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
