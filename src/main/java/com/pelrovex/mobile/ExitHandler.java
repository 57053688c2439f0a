/*
 * Any message sent to this handler, whatever its what or contents, finishes the activity on the
 * handler's looper thread.
 */
package com.pelrovex.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Closes its activity on any message.
 */
public class ExitHandler extends Handler {
	Activity activity;

	public ExitHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.finish();
	}
}
