package com.pelrovex.mobile;

import android.content.DialogInterface;
import android.view.View;

/**
 * 确定 in the delete dialog: deletes the address of the long-pressed row.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
	AddressManagerActivity activity;
	View addressView;

	public DeleteConfirmListener(AddressManagerActivity activity, View addressView) {
		this.activity = activity;
		this.addressView = addressView;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.deleteAddressItem(addressView);
	}
}
