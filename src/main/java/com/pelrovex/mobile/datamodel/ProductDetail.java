package com.pelrovex.mobile.datamodel;

import com.px.tool.WEB;

import org.json.JSONObject;

/**
 * A product that points buy: what it is, what it costs and how many of it are left.
 */
public class ProductDetail {
	public String name;
	/** The whole address of its image. */
	public String imageUrl;
	public String score;
	public String description;
	public String total;
	public String remain;

	public ProductDetail(JSONObject json) {
		name = json.optString("name");
		String image = json.optString("image");
		imageUrl = image.startsWith("/") ? WEB.URL + image : image;
		score = json.optString("score");
		description = json.optString("description");
		total = json.optString("total", "0");
		remain = json.optString("remain", "0");
	}
}
