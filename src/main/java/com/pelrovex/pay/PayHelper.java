package com.pelrovex.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.pelrovex.mobile.datamodel.Order;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

/**
 * Builds and signs the order text that the payment service app (Alipay's secure pay) takes. The
 * merchant's partner id, seller account and RSA private key are not part of this project: they
 * stay empty, so hasMerchantInfo() answers false and nothing is signed until they are filled in.
 */
public class PayHelper {
	/** The payment service app that SecurePayer hands the order to. */
	public static final String SERVICE_PACKAGE = "com.alipay.android.app";

	static final String PARTNER = "";
	static final String SELLER = "";
	static final String RSA_PRIVATE = "";

	/** Whether the payment service app is installed. */
	public static boolean isPayServiceAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether the merchant's credentials are filled in. */
	public static boolean hasMerchantInfo() {
		return PARTNER.length() > 0 && SELLER.length() > 0 && RSA_PRIVATE.length() > 0;
	}

	public static String buildOrderInfo(Order order) {
		return "partner=\"" + PARTNER + "\"&seller=\"" + SELLER
				+ "\"&out_trade_no=\"" + order.orderSn
				+ "\"&subject=\"" + order.title
				+ "\"&body=\"" + order.ticketName + "*" + order.count
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", order.price * order.count + order.shippingFee)
				+ "\"";
	}

	/** Signs content with the merchant's RSA key (SHA1withRSA), answered in Base64. */
	public static String sign(String signType, String content) throws Exception {
		if (!signType.contains("RSA")) {
			throw new IllegalArgumentException(signType);
		}
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
