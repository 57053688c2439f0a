/*
 * Shows the registration layout and nothing more; the activity adds no handling of its own.
 */
package com.pelrovex.mobile;

import android.os.Bundle;

/**
 * 注册界面
 *
 */
public class RegisteActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe);
	}
	
}
