package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Opens the result page once the backend took the order's total from the balance; otherwise
 * tells the person why (a wrong password, too small a balance).
 */
public class PayCallback extends ResponseCallback {
	BalancePayActivity activity;

	public PayCallback(BalancePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.progressBar.setVisibility(View.GONE);
		if (status == 0) {
			activity.openResultPage();
		} else {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
