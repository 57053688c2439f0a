package com.pelrovex.mobile;

import android.view.View;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Answer of the user data update: keeps the new data in the session and tells the person, or shows
 * the backend's message.
 */
public class UserInfoCallback extends ResponseCallback {
	ResetUserInfoActivity activity;

	public UserInfoCallback(ResetUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String message, String result) {
		activity.progressBar.setVisibility(View.GONE);
		if (status == 0) {
			activity.saveUserInfo();
			message = "用户信息修改成功";
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
