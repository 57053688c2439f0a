package com.pelrovex.pay;

/**
 * Reads the UnionPay plug-in's result text, an XML such as
 * {@code <upomp ...><respCode>0000</respCode><respDesc>...</respDesc></upomp>}.
 */
public class PayResultParser {

	/** The respCode element's text ("0000" is paid), or null when there is none. */
	public static String parseRespCode(String result) {
		int start = result.indexOf("<respCode>");
		int end = result.indexOf("</respCode>");
		if (start < 0 || end < start) {
			return null;
		}
		return result.substring(start + "<respCode>".length(), end).trim();
	}
}
