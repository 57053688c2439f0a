package com.pelrovex.mobile;

import android.content.DialogInterface;

/**
 * Takes the picked pay type: its name as payType and as the shown text, its place (from 1) as the
 * tag that the order form sends as payid.
 */
public class PayTypeClickListener implements DialogInterface.OnClickListener {
	OrderSubmitActivity activity;
	String[] payTypes;

	public PayTypeClickListener(OrderSubmitActivity activity, String[] payTypes) {
		this.activity = activity;
		this.payTypes = payTypes;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.payType = payTypes[which];
		activity.payTypeView.setText(payTypes[which]);
		activity.payTypeView.setTag(which + 1);
	}
}
