package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK, which can't be had here; WeChat is not installed. A request that
 * sends a web page to a chat or to the timeline (the real SDK carries the page in a WXMediaMessage).
 */
public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public String title;
		public String description;
		public String webpageUrl;
		public byte[] thumbData;
		public int scene;
	}
}
