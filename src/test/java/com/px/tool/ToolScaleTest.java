package com.px.tool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ToolScaleTest {

	private Activity on(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		Activity activity = Robolectric.setupActivity(Activity.class);
		Tool.init_scale(activity);
		return activity;
	}

	@Test
	public void initScaleComparesTheScreenWith720x1280() {
		on("w360dp-h640dp-xxhdpi");
		assertEquals(1080, Tool.screenW);
		assertEquals(1920, Tool.screenH);
		assertEquals(1.5f, Tool.scale, 0.001f);
		assertEquals(1.5f, Tool.scalex, 0.001f);
		assertEquals(1.5f, Tool.scaley, 0.001f);

		on("w480dp-h800dp-mdpi");
		assertEquals(0.667f, Tool.scale, 0.001f);
		assertEquals(0.667f, Tool.scalex, 0.001f);
		assertEquals(0.625f, Tool.scaley, 0.001f);

		on("w360dp-h640dp-xhdpi");
		assertEquals(1f, Tool.scale, 0.001f);
		assertEquals(1f, Tool.scalex, 0.001f);
		assertEquals(1f, Tool.scaley, 0.001f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawHalfbackDarkensTheImage() {
		Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		int pixel = Tool.draw_halfback(bmp).getPixel(0, 0);
		assertEquals(100, Color.red(pixel), 1);
	}

	@Test
	public void fitBmpSizeScalesByScale() {
		on("w360dp-h640dp-xxhdpi");
		Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		assertSize(300, 150, Tool.fit_bmp_size(bmp));
		// Stretched to the size given, aspect ratio ignored.
		assertSize(90, 90, Tool.fit_bmp_size(bmp, 60, 60));
		// Aspect ratio kept from the width given.
		assertSize(150, 75, Tool.fit_bmp_size(bmp, 100));
	}

	private void assertSize(int w, int h, Bitmap bmp) {
		assertEquals(w + "x" + h, bmp.getWidth() + "x" + bmp.getHeight());
	}
}
