package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK, which can't be had here; WeChat is not installed. The SDK's
 * handler of the answers WeChat sends back to the app.
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
