package com.unionpay.upomp.bypay.util;

/**
 * Stand-in for the UnionPay payment plug-in's UPOMP class, which can't be had here. It takes no
 * payment: getPayResult() answers null (unpaid) unless a test's own call to setPayResult set a
 * result text.
 */
public class UPOMP {
	private static String payResult;

	/** The plug-in's last result text, or null when nothing was paid. */
	public static String getPayResult() {
		return payResult;
	}

	/** For tests only: the result text getPayResult answers from now on (null for unpaid). */
	public static void setPayResult(String result) {
		payResult = result;
	}
}
