/*
 * Opens a modal progress dialog that the user cannot cancel. The caller keeps the returned dialog
 * and later passes it to dismiss, which ignores a null or hidden dialog and only logs.
 */
package com.px.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class MyProgressDialog {
	public static ProgressDialog getInstance(Context c, String des) {
		ProgressDialog pb = ProgressDialog.show(c, "", des, false, false, null);
		pb.setMessage(des);
		pb.setCancelable(false);
		pb.show();
		return pb;
	}

	public static void dismiss(ProgressDialog pb) {
		if (pb != null && pb.isShowing()) {
			pb.dismiss();
		} else {
			Log.d("cannot", "dismiss");
		}
	}
}
