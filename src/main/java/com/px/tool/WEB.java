/*
 * Sends blocking HTTP requests and returns the response body as text. Each call first checks
 * connectivity through NetUtil.checkNet, then builds the request URL and runs it on a new client.
 * The results mean three things: an empty string means no network, null means a non-200 status or
 * any exception, and anything else is the body. Calls block until the server answers, so they
 * belong off the main thread.
 */
package com.px.tool;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WEB {

	// The settings pelrovex.ip and pelrovex.port (system properties) point the app at another server.
	static final String ip = System.getProperty("pelrovex.ip", "203.0.113.68");
	static final String port = System.getProperty("pelrovex.port", "9090");
	/**
	 * Nothing is inserted between URL and suburl, so suburl carries its own leading slash.
	 */
	public static final String URL = "http://" + ip + ":" + port;

	public static String GETS(String suburl, List<NameValuePair> parameters) {
		String result = null;
		String gethttp = null;
		if (NetUtil.checkNet()) {
			gethttp = (URL + suburl);
			// Adds '?' only when there are parameters, then joins the pairs with '&'; for example,
			// [(a,1),(b,"x y")] becomes ?a=1&b=x+y.
			if (parameters.size() > 0)
				gethttp += ("?");
			for (int i = 0; i < parameters.size(); i++) {
				if (i != 0)
					gethttp += "&";
				// Each pair is URL-encoded (UTF-8) as it is appended.
				gethttp += URLEncodedUtils.format(parameters.subList(i, i + 1), "UTF-8");
			}
			Log.d("gethttp", gethttp);
		} else {
			return "";
		}
		try {
			HttpGet httpRequest = new HttpGet(gethttp);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only status 200 counts as success; any other status, including other 2xx codes,
			// gives null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				Log.d("getresult", "【" + gethttp + "】" + result);
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the query string exactly as GETS does, so the parameters travel in the URL and the
	 * POST carries no body.
	 */
	public static String POSTS(String suburl, List<NameValuePair> parameters) {
		String result = null;
		String gethttp = null;
		if (NetUtil.checkNet()) {
			gethttp = (URL + suburl);
			if (parameters.size() > 0)
				gethttp += ("?");
			for (int i = 0; i < parameters.size(); i++) {
				if (i != 0)
					gethttp += "&";
				gethttp += URLEncodedUtils.format(parameters.subList(i, i + 1), "UTF-8");
			}
			Log.d("gethttp", gethttp);
		} else {
			return "";
		}
		try {
			HttpPost httpRequest = new HttpPost(gethttp);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				Log.d("getresult", "【" + gethttp + "】" + result);
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Fetches the given absolute URL as it stands, without the base URL and without adding any
	 * encoding.
	 */
	public static String GETS(String url) {
		String result = null;
		String gethttp = null;
		if (NetUtil.checkNet()) {
			gethttp = url;
			Log.d("gethttp", gethttp);
		} else {
			return "";
		}
		try {
			HttpGet httpRequest = new HttpGet(gethttp);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				Log.d("getresult", "【" + gethttp + "】" + result);
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
