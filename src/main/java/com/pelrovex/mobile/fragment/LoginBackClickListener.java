package com.pelrovex.mobile.fragment;

import android.view.View;

/**
 * Back on the login screen: closes it.
 */
public class LoginBackClickListener implements View.OnClickListener {
	LoginFragment fragment;

	public LoginBackClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
