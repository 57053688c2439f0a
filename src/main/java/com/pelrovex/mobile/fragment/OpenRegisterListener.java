/*
 * On a tap, starts RegisteActivity from the login fragment's activity, leaving the login screen
 * beneath it.
 */
package com.pelrovex.mobile.fragment;

import android.content.Intent;
import android.view.View;

import com.pelrovex.mobile.RegisteActivity;

/**
 * 注册: opens the register screen.
 */
public class OpenRegisterListener implements View.OnClickListener {
	LoginFragment fragment;

	public OpenRegisterListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), RegisteActivity.class));
	}
}
