package com.pelrovex.mobile;

import android.content.DialogInterface;

/**
 * The confirm button of BalancePayActivity's dialog: pays with the password entered.
 */
public class PayConfirmListener implements DialogInterface.OnClickListener {
	BalancePayActivity activity;
	String password;

	public PayConfirmListener(BalancePayActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.payWithBalance(password);
	}
}
