package com.pelrovex.mobile;

import android.os.Bundle;

import com.pelrovex.mobile.share.ShareListener;

/**
 * Hands how a share through a social service ended to DetailActivity's share handler.
 */
public class ShareResultListener implements ShareListener {
	DetailActivity activity;

	public ShareResultListener(DetailActivity activity) {
		this.activity = activity;
	}

	public void onComplete(Bundle values) {
		activity.shareHandler.obtainMessage(0, "分享成功").sendToTarget();
	}

	public void onError(String message) {
		activity.shareHandler.obtainMessage(0, message).sendToTarget();
	}

	public void onCancel() {
		activity.shareHandler.obtainMessage(0, "已取消分享").sendToTarget();
	}
}
