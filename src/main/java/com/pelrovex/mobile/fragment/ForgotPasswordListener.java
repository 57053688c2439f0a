/*
 * On a tap, starts GetPasswordActivity from the login fragment's activity, which must be attached
 * because it supplies the intent's context.
 */
package com.pelrovex.mobile.fragment;

import android.content.Intent;
import android.view.View;

import com.pelrovex.mobile.GetPasswordActivity;

/**
 * 忘记密码: opens the password recovery screen.
 */
public class ForgotPasswordListener implements View.OnClickListener {
	LoginFragment fragment;

	public ForgotPasswordListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), GetPasswordActivity.class));
	}
}
