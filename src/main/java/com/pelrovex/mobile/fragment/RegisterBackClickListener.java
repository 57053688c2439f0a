package com.pelrovex.mobile.fragment;

import android.view.View;

/**
 * Back on the register screen: closes it.
 */
public class RegisterBackClickListener implements View.OnClickListener {
	RegisterFragment fragment;

	public RegisterBackClickListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
