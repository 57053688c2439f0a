package com.pelrovex.mobile;

import android.content.DialogInterface;

/**
 * Takes the picked shipping type: shown text, its place (from 1) as the tag sent as shipping_id,
 * and the total, which carries the fee only for the first type (delivery).
 */
public class ShippingClickListener implements DialogInterface.OnClickListener {
	OrderSubmitActivity activity;
	String[] shippingTypes;

	public ShippingClickListener(OrderSubmitActivity activity, String[] shippingTypes) {
		this.activity = activity;
		this.shippingTypes = shippingTypes;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.shippingView.setText(shippingTypes[which]);
		activity.shippingView.setTag(which + 1);
		activity.updateTotal(which == 0);
	}
}
