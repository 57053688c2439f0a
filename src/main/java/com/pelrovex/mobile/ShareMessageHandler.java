package com.pelrovex.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Tells the person, on the main thread, the text a share or authorisation listener sent.
 */
public class ShareMessageHandler extends Handler {
	DetailActivity activity;

	public ShareMessageHandler(DetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
	}
}
