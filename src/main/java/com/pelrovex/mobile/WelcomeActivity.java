/*
 * Splash screen that, the first time its window gains focus, checks the network and asks the
 * server for the city list, leaving the response to WelcomeCallback. Without a network it shows a
 * toast and posts message 0 to ExitHandler one second later. launchActivity starts the next screen
 * with a fade in and out.
 */
package com.pelrovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.DataManager;
import com.pelrovex.mobile.util.ResponseCallback;
import com.library.common.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
	DataManager dataManager;

	Handler exitHandler = new ExitHandler(this);

	private void setupData() {
	}

	//检查网路是否可用，如果可用，则尝试加载城市列表
	private void checkNetworkAndLoad() {
		if(AppInfo.isNetworkAvailable(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "juocity");
			ApiClient.request(getApplicationContext(), 
					ApiUrls.cityUrl, params, callback);
		} else {
			Toast.makeText(this, R.string.network_err, Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * 请求数据回调
	 */
	private ResponseCallback callback = new WelcomeCallback(this);
	
	public void launchActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.welcome);
		dataManager = new DataManager(getApplicationContext());
		
		setupData();
	}
	
	// The city list is asked for once, when the window first gets focus.
	boolean loadStarted = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !loadStarted) {
			loadStarted = true;
			checkNetworkAndLoad();
		}
	}
}
