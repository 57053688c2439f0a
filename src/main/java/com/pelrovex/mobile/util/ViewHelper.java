package com.pelrovex.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelrovex.mobile.R;

/**
 * Wires shared entries of the screens.
 */
public class ViewHelper {

	/**
	 * Makes view the customer-service entry: a tap opens the dialer with the service number.
	 */
	public static void setup(final Context context, View view) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + context.getString(R.string.service_phone)));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
