package com.px.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;

import com.pelrovex.mobile.R;
import com.px.tool.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Iv_btnTest {
	static final int OFF = 0xFFE8541E, ON = 0xFF9C330C;

	private Iv_btn button(Activity activity, boolean clickable) {
		Iv_btn btn = new Iv_btn(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.offbmp, "@drawable/btn_off")
				.addAttribute(R.attr.onbmp, "@drawable/btn_on")
				.addAttribute(R.attr.clickable, String.valueOf(clickable)).build());
		activity.setContentView(btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return btn;
	}

	private int pixelAfter(Iv_btn btn, int action, int x, int y) {
		btn.onTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		btn.measure(spec, spec);
		Bitmap canvas = Bitmap.createBitmap(btn.getMeasuredWidth(), btn.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		btn.draw(new Canvas(canvas));
		return canvas.getPixel(x, y);
	}

	@Test
	public void measuredFromScaledImagesAndPressedDrawsOnbmp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Tool.init_scale(activity);
		Iv_btn btn = button(activity, false);
		// btn_off 40x16 and btn_on 44x18 (mdpi) are 120x48 and 132x54 at xxhdpi, then x1.5.
		assertEquals(OFF, pixelAfter(btn, MotionEvent.ACTION_MOVE, 99, 40));
		assertEquals(198, btn.getMeasuredWidth());
		assertEquals(81, btn.getMeasuredHeight());
		assertEquals(0, pixelAfter(btn, MotionEvent.ACTION_MOVE, 2, 2));
		assertEquals(ON, pixelAfter(btn, MotionEvent.ACTION_DOWN, 2, 2));
		assertEquals(0, pixelAfter(btn, MotionEvent.ACTION_UP, 2, 2));

		btn.set_BmpID(R.drawable.ic_launcher);
		assertEquals(216, btn.getLayoutParams().width);
		assertEquals(216, btn.getLayoutParams().height);

		Iv_btn plain = button(activity, true);
		assertEquals(0, pixelAfter(plain, MotionEvent.ACTION_DOWN, 2, 2));

		// Given a pressed image later, a button made without one shows it and is sized to it.
		Iv_btn later = new Iv_btn(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.offbmp, "@drawable/btn_off").build());
		activity.setContentView(later, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		later.set_BmpID2(R.drawable.btn_off, R.drawable.btn_on);
		assertEquals(ON, pixelAfter(later, MotionEvent.ACTION_DOWN, 2, 2));
		assertEquals(81, later.getMeasuredHeight());
	}
}
