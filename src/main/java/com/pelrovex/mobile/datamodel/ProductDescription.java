package com.pelrovex.mobile.datamodel;

import org.json.JSONObject;

/**
 * How a point product is exchanged: its content, or a message when there is none.
 */
public class ProductDescription {
	public String content;
	public String message;

	public ProductDescription(JSONObject json) {
		content = json.optString("content");
		message = json.optString("message");
	}
}
