/*
 * Shows one item in a two-page ViewPager, a detail fragment and a comments fragment, each given
 * the "itemId" extra. Two tabs jump between the pages, and a cursor image is offset to sit centred
 * under a tab. The screen also starts purchases and sharing: shareByType routes a numeric type to
 * one of five share paths, and buyTicket opens OrderSubmitActivity for a valid order. The share in
 * progress is kept in the fields shareType, order and shareText, next to the listeners and handler
 * constructed with this activity. onActivityResult forwards two request codes to the share
 * helpers, and onCreate and onNewIntent pass each intent to the share API's handleIntent.
 */
package com.pelrovex.mobile;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.datamodel.Order;
import com.pelrovex.mobile.fragment.CommentFragment;
import com.pelrovex.mobile.fragment.ItemDetailFragment;
import com.pelrovex.mobile.share.ShareAvailability;
import com.pelrovex.mobile.share.ShareClientFactory;
import com.pelrovex.mobile.share.ShareHelper;
import com.pelrovex.mobile.share.ShareListener;
import com.pelrovex.mobile.share.ShareManager;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {
	ViewPager viewPager;
	
	ImageView imageView;

	/**
	 * Horizontal offset that centres the cursor image within one tab's width.
	 */
	int imageOffset = 0;
	int currentIndex = 0;
	/**
	 * Must be set before initImageOffset, which divides the screen width by it; onCreate sets it
	 * to 2 first.
	 */
	private int spanCount;
	private String itemId;
	int imageWidth;
	
	private List<Fragment> fragments;
	
	private TextView tabDetail;
	private TextView tabComments;
	
	private void initTabs()
	{
		tabDetail = (TextView) findViewById(R.id.tab_detail);
		tabComments = (TextView) findViewById(R.id.tab_comments);
		tabDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}

		});
		tabComments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}

		});
	}
	
	private void initViewPager()
	{
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		fragments = new ArrayList<Fragment>();
		Bundle data = new Bundle();
		data.putString("itemId", itemId);
		ItemDetailFragment detailFragment = new ItemDetailFragment();
		detailFragment.setArguments(data);
		Bundle commentsDatas = new Bundle();
		commentsDatas.putString("itemId", itemId);
		CommentFragment commentsFragment = new CommentFragment();
		commentsFragment.setArguments(commentsDatas);
		fragments.add(detailFragment);
		fragments.add(commentsFragment);
		viewPager.setAdapter(new DetailPagerAdapter(this, this.getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new DetailPageChangeListener(this));
	}
	
	
	private void initImageOffset()
	{
		imageView = (ImageView) findViewById(R.id.cursor);
		// The bitmap is decoded only to read its width.
		imageWidth = BitmapFactory.decodeResource(getResources(), R.drawable.local_page_indicator).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// Each tab gets screenWidth / spanCount, and the image sits halfway into the spare room.
		// For example, a 1080-pixel screen, 2 tabs and a 200-pixel image give (540 - 200) / 2 =
		// 170; an image wider than a tab gives a negative offset.
		imageOffset = (screenWidth / spanCount - imageWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(imageOffset, 0);
		imageView.setImageMatrix(matrix);
	}
	
	public ItemDetailFragment getDetailFragment() {
		// Index 0 holds the detail fragment because initViewPager adds it first; the list only
		// exists once initViewPager has run.
		Object fragmentObj = fragments.get(0);
		if(fragmentObj != null && (fragmentObj instanceof ItemDetailFragment))
		{
			return (ItemDetailFragment) fragmentObj;
		}
		return null;
	}
	
	private void shareViaWeixinSession(Order order, String desc) {
		// Checks for the client app before each share and shows a toast when it is missing. Unlike
		// the SMS path, this one reads order.title and order.showId without a null check on order.
		if(ShareClientFactory.getInstance(this).isInstalled())
			ShareClientFactory.getInstance(this).shareToSession(order.title, "这个演出不看会遗憾，不能再错过了！", "http://www.tickets.example/show/" + order.showId, null);
		else
			Toast.makeText(this, "手机还没有安装微信哦！", Toast.LENGTH_SHORT).show();
	}
	
	private void shareViaWeixinTimeline(Order order, String desc) {
		if(ShareClientFactory.getInstance(this).isInstalled())
			ShareClientFactory.getInstance(this).shareToTimeline(order.title, "这个演出不看会遗憾，不能再错过了！", "http://www.tickets.example/show/" + order.showId, null);
		else
			Toast.makeText(this, "手机还没有安装微信哦！", Toast.LENGTH_SHORT).show();
	}
	
	private void shareViaSms(Order order, String desc) {
		// With a null order nothing happens. The body is the fixed text, then the title, the
		// subtitle in brackets and the show link, and "smsto:" with no number leaves the recipient
		// to the user.
		if(order != null)
		{
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			StringBuilder builder = new StringBuilder();
			builder.append("这个演出不看会遗憾，不能再错过了！");
			builder.append(order.title).append("【").append(order.subtitle).append("】");
			builder.append("http://www.tickets.example/show/").append(order.showId);
			smsIntent.putExtra("sms_body", builder.toString());
			startActivity(smsIntent);
		}
	}
	

	int shareType = 0;
	Order order = null;
	String shareText = ""; 

	IWXAPIEventHandler weixinListener = new WeixinEventHandler(this);
	Handler shareHandler = new ShareMessageHandler(this);

	ShareListener shareCallback = new ShareResultListener(this);

	private void shareViaWeixin(Order inOrder, String desc)
	{
		if(inOrder != null)
		{
			
			// Type 0 marks the ShareManager path and 1 the ShareHelper path; the order and text
			// are stored before share or authorize starts, so the fields describe the share in
			// progress.
			shareType = 0;
			order = inOrder;
			shareText = desc;
			// Shares at once when already authorized. Otherwise it authorizes only when
			// ShareAvailability reports the service available, and it does nothing when it is not.
			if(ShareManager.getInstance(this).isAuthorized())
			{
				ShareManager.getInstance(this).share(shareCallback);
			}else if(ShareAvailability.isAvailable(this))
			{
				ShareManager.getInstance(this).authorize(shareCallback);
			}
		}
	}
	
	private void shareViaQq(Order inOrder, String desc)
	{
		if(inOrder != null)
		{
			shareType = 1;
			order = inOrder;
			shareText = desc;
			if(ShareHelper.getInstance(this).isAuthorized())
			{
				ShareHelper.getInstance(this).share(shareCallback);
			}else if(ShareAvailability.isAvailable(this))
			{
				// Authorization here goes through a QqAuthListener instead of shareCallback, while
				// an already authorized share still uses shareCallback.
				ShareHelper.getInstance(this).authorize(new QqAuthListener(this));
			}
		}
	}
	
	public void shareByType(int type, Order order, String desc)
	{
		// Types 0 to 4 select a share path; any other value does nothing.
		switch(type)
		{
		
		case 0:
			shareViaWeixinSession(order, desc);
			break;
		case 1:
			shareViaWeixinTimeline(order, desc);
			break;
		case 2:
			shareViaWeixin(order, desc);
			break;
		case 3:
			shareViaQq(order, desc);
			break;
		case 4:
			shareViaSms(order, desc);
			break;
		}
	}
	
	public void buyTicket(Order order)
	{
		// Goes ahead only when the order is non-null and isValid holds; otherwise it shows the
		// invalid-ticket toast.
		if(order != null && order.isValid())
		{

			Intent intent = new Intent();
			intent.setClass(this, OrderSubmitActivity.class);
			intent.putExtra("订单", order);
			startActivity(intent);
		}else {
			Toast.makeText(getApplicationContext(), R.string.invalid_ticket, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Each of the two request codes goes to the helper that started that flow, and every result
	   // then still reaches super.
	   if(requestCode == 32973)
	   {
		   ShareHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);   
	   }else if(requestCode == 32972)
	   {
		   ShareManager.getInstance(this).handleAuthResult();
	   }
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_detail);
		spanCount = 2;
		itemId = getIntent().getStringExtra("itemId");
		initImageOffset();
		initTabs();
		initViewPager();
		// Both share helpers are given the handler before the launching intent is passed to
		// handleIntent.
		ShareManager.getInstance(this).setHandler(shareHandler);
		ShareHelper.getInstance(this).setHandler(shareHandler);
		ShareClientFactory.getInstance(this).getApi().handleIntent(getIntent(), weixinListener);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls, such as a re-created screen
		// reading "itemId", see the newest intent.
		setIntent(intent);
		ShareClientFactory.getInstance(this).getApi().handleIntent(intent, weixinListener);
	}
}
