package com.pelrovex.mobile.fragment;

import android.content.DialogInterface;

/**
 * 继续 on the login screen's dialog: closes it and leaves the form to the person.
 */
public class DialogContinueListener implements DialogInterface.OnClickListener {
	LoginFragment fragment;

	public DialogContinueListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
