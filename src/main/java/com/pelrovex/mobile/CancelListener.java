package com.pelrovex.mobile;

import android.content.DialogInterface;

/**
 * 取消 in the delete dialog: closes it and keeps the address.
 */
public class CancelListener implements DialogInterface.OnClickListener {
	AddressManagerActivity activity;

	public CancelListener(AddressManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.deleteDialog.dismiss();
	}
}
