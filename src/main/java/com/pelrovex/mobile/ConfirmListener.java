package com.pelrovex.mobile;

import android.content.DialogInterface;

/**
 * 继续 on the user data screen's dialog: closes it and leaves the form to the person.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
	ResetUserInfoActivity activity;

	public ConfirmListener(ResetUserInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
