package com.pelrovex.mobile.util;

import android.app.ActivityManager;
import android.content.Context;

import com.kit.common.image.ImageConfig;

/**
 * Paths of the backend's requests, each appended by WEB to WEB.URL. Requests that share a path
 * are told apart by their type or action parameter.
 */
public class ApiUrls {

	public static final String cityUrl = "/api/city";
	public static final String typeListUrl = "/api/type";
	public static final String typeItemsUrl = "/api/show/list";
	public static final String searchUrl = "/api/show/search";
	public static final String showDetailUrl = "/api/show/detail";
	public static final String commentListUrl = "/api/show/comment";

	public static final String LOGIN_URL = "/api/user/login";
	public static final String REGISTER_URL = "/api/user/register";
	public static final String passwordUrl = "/api/user/password";
	public static final String updateUserInfoUrl = "/api/user";

	public static final String addressUrl = "/api/address";
	public static final String orderDetailUrl = "/api/order";
	public static final String shippingFeeUrl = "/api/order";
	public static final String modifyOrderUrl = "/api/order";
	public static final String submitOrderUrl = "/api/order/submit";
	public static final String ORDER_LIST_URL = "/api/order/list";
	public static final String ORDER_AMOUNT_URL = "/api/order/amount";

	public static final String balanceUrl = "/api/pay";
	public static final String payBalanceUrl = "/api/pay";
	public static final String payUrl = "/api/pay";
	public static final String UNION_PAY_URL = "/api/pay/union";

	public static final String FOLLOW_LIST_URL = "/api/follow";
	public static final String FOLLOW_URL = "/api/follow";
	public static final String CONVERSION_URL = "/api/score";
	public static final String SCORE_URL = "/api/score";

	/** The image loaders' settings: an eighth of the app's memory class for decoded bitmaps. */
	public static ImageConfig createImageConfig(Context context) {
		ImageConfig config = new ImageConfig();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = manager != null ? manager.getMemoryClass() : 16;
		config.memoryCacheSize = memoryClass * 1024 * 1024 / 8;
		return config;
	}
}
