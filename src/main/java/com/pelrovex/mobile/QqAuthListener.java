package com.pelrovex.mobile;

import android.os.Bundle;

import com.pelrovex.mobile.share.ShareHelper;
import com.pelrovex.mobile.share.ShareListener;

/**
 * Shares once QQ authorised the app; otherwise tells the person through the share handler.
 */
public class QqAuthListener implements ShareListener {
	DetailActivity activity;

	public QqAuthListener(DetailActivity activity) {
		this.activity = activity;
	}

	public void onComplete(Bundle values) {
		ShareHelper.getInstance(activity).share(activity.shareCallback);
	}

	public void onError(String message) {
		activity.shareHandler.obtainMessage(0, message).sendToTarget();
	}

	public void onCancel() {
		activity.shareHandler.obtainMessage(0, "已取消授权").sendToTarget();
	}
}
