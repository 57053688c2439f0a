package com.pelrovex.mobile.fragment;

import android.content.DialogInterface;

/**
 * 继续 on the register screen's dialog: closes it and leaves the form to the person.
 */
public class DialogRegisterListener implements DialogInterface.OnClickListener {
	RegisterFragment fragment;

	public DialogRegisterListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
