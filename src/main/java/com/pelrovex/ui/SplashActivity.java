/*
 * Shows the splash layout and runs the network check, then after DELAY_TIME opens WebActivity
 * through the base class's redirect helper and finishes itself, so Back does not return to the
 * splash.
 */
package com.pelrovex.ui;

import android.os.Bundle;
import android.os.Handler;

import com.pelrovex.mobile.R;
import com.pelrovex.mobile.BaseActivity;
import com.px.tool.NetUtil;

public class SplashActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before postDelayed fires the redirect; 2000 gives a two-second splash.
	 */
	final int DELAY_TIME = 2000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splashactvity);
		NetUtil.checkNet();
		redirectByTime();
		
	}


	
	
	private void redirectByTime() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				redirectToActivity(SplashActivity.this, WebActivity.class, null);
				SplashActivity.this.finish();
			}
		}, DELAY_TIME);
	}

}
