package com.pelrovex.mobile.share;

import android.os.Bundle;

/**
 * Told how an authorisation or a share through a social service ended.
 */
public interface ShareListener {

	void onComplete(Bundle values);

	void onError(String message);

	void onCancel();
}
