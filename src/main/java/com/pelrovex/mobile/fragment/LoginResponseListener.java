package com.pelrovex.mobile.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.ResponseCallback;
import com.pelrovex.mobile.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the login request: keeps the user in the session and closes the screen, or shows the
 * form again with the backend's message in the dialog.
 */
public class LoginResponseListener extends ResponseCallback {
	LoginFragment fragment;

	public LoginResponseListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int status, String message, String result) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (status == 0) {
			try {
				String data = new JSONObject(result).getString("data");
				SessionManager.saveUser(fragment.getActivity(), new Gson().fromJson(data, UserInfo.class));
				fragment.getActivity().finish();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		fragment.progressBar.setVisibility(View.GONE);
		fragment.loginForm.setVisibility(View.VISIBLE);
		fragment.errorDialog.setMessage(message);
		fragment.errorDialog.show();
	}
}
