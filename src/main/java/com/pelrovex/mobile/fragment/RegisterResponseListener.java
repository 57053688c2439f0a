package com.pelrovex.mobile.fragment;

import android.view.View;
import android.widget.Toast;

import com.pelrovex.mobile.util.ResponseCallback;

/**
 * Answer of the register request: tells the person and closes the screen, or shows the form again
 * with the backend's message in the dialog.
 */
public class RegisterResponseListener extends ResponseCallback {
	RegisterFragment fragment;

	public RegisterResponseListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int status, String message, String result) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (status == 0) {
			Toast.makeText(fragment.getActivity(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
			fragment.getActivity().finish();
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		fragment.registerForm.setVisibility(View.VISIBLE);
		fragment.errorDialog.setMessage(message);
		fragment.errorDialog.show();
	}
}
