package com.pelrovex.mobile.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.pelrovex.mobile.R;

/**
 * The register screen's agreement link: shows the user agreement.
 */
public class AgreementClickListener implements View.OnClickListener {
	RegisterFragment fragment;

	public AgreementClickListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(fragment.getActivity()).setTitle("用户协议")
				.setMessage(R.string.agreement).setPositiveButton("确定", null).show();
	}
}
