package com.pelrovex.mobile;

import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Tells the person how a share to WeChat ended, from the answer WeChat sent back.
 */
public class WeixinEventHandler implements IWXAPIEventHandler {
	DetailActivity activity;

	public WeixinEventHandler(DetailActivity activity) {
		this.activity = activity;
	}

	public void onResp(BaseResp resp) {
		String text;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			text = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			text = "已取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			text = "微信拒绝了分享";
			break;
		default:
			text = "分享失败";
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
