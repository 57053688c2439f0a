package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK, which can't be had here; WeChat is not installed. WeChat's answer
 * to a request: its error code and text.
 */
public class BaseResp {

	/** The answers the app tells apart. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
}
