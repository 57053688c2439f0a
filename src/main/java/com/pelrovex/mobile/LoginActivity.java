/*
 * Shows the fragment_home layout and adds nothing beyond BaseActivity.
 */
package com.pelrovex.mobile;

import android.os.Bundle;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
	}

}
