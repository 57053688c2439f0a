/*
 * Shows a short toast with the given text in the given context.
 */
package com.px.tool;

import android.content.Context;
import android.widget.Toast;

public class Test {

	public static void toast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

}
