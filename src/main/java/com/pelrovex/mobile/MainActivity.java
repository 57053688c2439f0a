/*
 * Hosts five tabs in a TabHost, each registered with both an intent and a fragment class through
 * TabManager. The back key opens a confirmation dialog instead of leaving. The current tab tag is
 * kept across recreation through the saved-state bundle.
 */
package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelrovex.mobile.fragment.DistanceFragment;
import com.pelrovex.mobile.fragment.HomeFragment;
import com.pelrovex.mobile.fragment.MeFragment;
import com.pelrovex.mobile.fragment.ProductFragment;
import com.pelrovex.mobile.fragment.ScoreFragment;

public class MainActivity extends BaseActivity {
	TabHost tabHost;
	TabWidget tabWidget;
	TabManager tabManager;
	AlertDialog exitDialog;
	/**
	 * Message 0 schedules message 1 five minutes later (5 * 60 * 1000 = 300000 ms); message 1
	 * falls to the default branch, so nothing repeats.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once up front so each back press only has to show it; the positive button finishes
		// the activity and the negative one only dismisses the dialog.
		exitDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle("确定退出星河应用？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		setContentView(R.layout.main);
		initTabs();
		// Restoring must come after initTabs, because the saved tag can only match a tab that
		// already exists.
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		handler.sendEmptyMessage(0);
	}

	private void initTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabHost.setup();
		tabManager = new TabManager(this, tabHost,
				R.id.realTabContent);

		addTab(getString(R.string.home), R.drawable.tab_home_selector,
				HomeFragment.class, null);
		addTab(getString(R.string.distance), R.drawable.tab_distance_selector,
				DistanceFragment.class, null);

		addTab(getString(R.string.product), R.drawable.tab_product_selector,
				ProductFragment.class, null);
		addTab(getString(R.string.score),
				R.drawable.tab_score_selector,
				ScoreFragment.class, null);
		addTab(getString(R.string.me), R.drawable.tab_me_selector, MeFragment.class,
				null);
	}

	private void addTab(String tag, int resId, Class<?> clss, Bundle args) {
		Intent intent = new Intent(this, clss);
		// Tags are "tab" plus the label, so a label of Home gives "tabHome"; these are the values
		// written to and read from the "tab" key in saved state.
		TabSpec tabSpec = tabHost.newTabSpec("tab" + tag);
		// Inflated against tabWidget for its layout params but not attached; the TabSpec takes it
		// as the indicator.
		View v = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
				tabWidget, false);
		TextView tv = (TextView) v.findViewById(R.id.tabtext);
		tv.setText(tag);

		ImageView iv = (ImageView) v.findViewById(R.id.logo_tabwidget);
		iv.setImageResource(resId);

		tabSpec.setIndicator(v);
		tabSpec.setContent(intent);
		tabManager.addTab(tabSpec, clss, args);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the system does not finish the activity; only
		// the dialog's positive button does that.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", tabHost.getCurrentTabTag());
	}

}
