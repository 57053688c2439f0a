package com.pelrovex.mobile.fragment;

import android.widget.CompoundButton;

import com.pelrovex.mobile.util.ApiUrls;

/**
 * 记住密码: keeps the choice, so that the next login screen fills in the name and password.
 */
public class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {
	LoginFragment fragment;

	public RememberPasswordListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		fragment.rememberPassword = isChecked;
		ApiUrls.getEditor(fragment.getActivity(), ApiUrls.USER_PREFS).putBoolean("记住密码", isChecked).commit();
	}
}
