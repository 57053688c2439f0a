/*
 * Scales bitmaps made for a 720x1280 design to the real screen. init_scale reads the display and
 * fills the shared static factors and matrix, and the fit and init helpers read them. init_scale
 * must therefore run first: before it, mx is null, screenW and screenH are 0 and scale is 1. The
 * uniform helpers scale both axes by the width ratio alone. init_bmpToolscaleXY scales each axis
 * on its own, and the full-screen and base-on-screen helpers stretch to exact pixel sizes.
 */
package com.px.tool;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Display;

public class Tool {

	/**
	 * Uniform factor, screen width over w00, used by drawText, the shared matrix and the sized fit
	 * helpers.
	 */
	public static float scale = 1;

	/**
	 * Shared matrix that scales both axes by scale; it stays null until init_scale runs, so
	 * fit_bmp_size(Bitmap) depends on that call.
	 */
	static Matrix mx;
	/**
	 * Design width behind scale; w0 is the same width behind scalex, and h0 is the design height
	 * behind scaley.
	 */
	public static float w00 = 720;
	public static float h0 = 1280;
	public static float w0 = 720;
	public static float scalex;
	public static float scaley;
	/**
	 * Set only by getStatusBarHeight and stays 0 until that method is called.
	 */
	public static int statusH = 0;
	public static int screenW,screenH;

	/**
	 * ctx must be an Activity. On exactly 720x1280 all three are 1 and mx is the identity.
	 * Example: 1080x1920 gives 1.5 for all three; 480x800 gives scale 0.667 and scaley 0.625.
	 */
	public static void init_scale(Context ctx) {
		Activity ac = (Activity) ctx;

		Display display = ac.getWindowManager().getDefaultDisplay();
		float h = display.getHeight();
		float w = display.getWidth();
		// Kept for init_bmpToolFullScreen, which sizes its output to these pixels.
		screenW = (int)w;
		screenH = (int)h;
		if(h==h0&&w==w0) {
			scale = scalex = scaley = 1;
			mx = new Matrix();
		} else {
			scale = w / w00;
			scalex = w / w0;
			scaley = h / h0;
			mx = new Matrix();
			mx.setScale(scale, scale);
		}
	}

	public static int getStatusBarHeight(Context c) {
		/* 获得状态栏高度 */
		int statusBarHeight = 0;
		try {
			// Reflection reads the platform's internal status_bar_height dimen id, then resolves
			// it to pixels. Any failure leaves the height at 0, and that 0 is still stored in
			// statusH.
			Class<?> c_ = Class.forName("com.android.internal.R$dimen");
			Object obj = c_.newInstance();
			Field field = c_.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = c.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		};
		statusH = statusBarHeight;
		return statusBarHeight;
	}

	/**
	 * Sizes the bitmap as text length times TextSize wide and one TextSize high. Example: with
	 * scale 1.5, TextSize is 45, and "abc" gives 135x45.
	 */
	static Bitmap drawText(String text) {
		int TextSize = (int) (30 * scale);
		Bitmap bmp = Bitmap.createBitmap(text.length() * TextSize, TextSize,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(TextSize);
		p.setColor(Color.BLACK);
		p.setTextAlign(Align.LEFT);
		// The y argument is the text baseline, so it sits on the bitmap's bottom edge.
		canvas.drawText(text, 0, TextSize, p);
		return bmp;
	}

	/**
	 * Returns the same bitmap, unscaled.
	 */
	static Bitmap fit_bmp_sizeremain(Bitmap bmp) {
		return bmp;
	}

	/**
	 * Returns a new filtered bitmap scaled by the shared mx; with scale 1.5, a 100x40 source
	 * becomes 150x60.
	 */
	public static Bitmap fit_bmp_size(Bitmap bmp) {
		Bitmap img = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), mx, true);
		return img;
	}

	/**
	 * Stretches bmp to w by h design units times scale, ignoring its aspect ratio; with scale 1.5,
	 * w 200 and h 100 always give 300x150.
	 */
	public static Bitmap fit_bmp_size(Bitmap bmp, int w, int h) {
		Bitmap img = Bitmap.createBitmap((int) (w * scale), (int) (h * scale),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Matrix mx = new Matrix();
		mx.setScale(w * scale / (bmp.getWidth()), h * scale / (bmp.getHeight()));
		canvas.drawBitmap(bmp, mx, p);
		return img;
	}

	/**
	 * Keeps the aspect ratio: the width is w*scale and the height follows in proportion. Example:
	 * a 400x200 source with w 100 and scale 1.5 gives 150x75.
	 */
	static Bitmap fit_bmp_size(Bitmap bmp, int w) {
		int bmph = bmp.getHeight();
		int bmpw = bmp.getWidth();
		Bitmap img = Bitmap.createBitmap((int) (w * scale),
				(int) (bmph * (w / (bmpw * 1.0)) * scale), Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Matrix mx = new Matrix();
		mx.setScale((w * scale) / (bmpw), (w * scale) / (bmpw));
		canvas.drawBitmap(bmp, mx, p);
		return img;
	}

	static Drawable bmptodrawable(Bitmap bmp) {
		return new BitmapDrawable(bmp);
	}

	/**
	 * Decodes the resource and scales it by mx, so init_scale must have run first.
	 */
	public static Bitmap init_bmpTool(Resources res, int Rid) {
		Bitmap bmp = BitmapFactory.decodeResource(res, Rid);
		return fit_bmp_size(bmp);
	}

	/**
	 * Decodes and scales exactly as init_bmpTool does.
	 */
	static Bitmap init_bmpToolremain(Resources res, int Rid) {
		Bitmap bmp = BitmapFactory.decodeResource(res, Rid);
		return fit_bmp_size(bmp);
	}
	
	/**
	 * Stretches the decoded image to screenW by screenH, ignoring its aspect ratio; both sizes
	 * come from init_scale.
	 */
	public static Bitmap init_bmpToolFullScreen(Resources res, int Rid) {
		Bitmap bmp = BitmapFactory.decodeResource(res, Rid);
		Bitmap img = Bitmap.createBitmap(screenW,screenH,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Matrix mx = new Matrix();
		mx.setScale((float)((screenW*1.0)/(bmp.getWidth())), (float)((screenH*1.0)/(bmp.getHeight())));
		Log.d("init_bmpToolFullScreen", "w"+(float)((screenW*1.0)/(bmp.getWidth()))+"h"+(screenH*1.0)/(bmp.getHeight()));
		canvas.drawBitmap(bmp, mx, p);
		Log.d("init_bmpToolFullScreen", "w"+(bmp.getWidth())+"h"+(bmp.getHeight()));
		Log.d("init_bmpToolFullScreen", "w"+(screenW)+"h"+(screenH));
		return img;
	}

	/**
	 * Wraps the text in a span that strikes through all of its characters.
	 */
	static SpannableString getsptext(String text) {
		SpannableString sp = new SpannableString(text);
		sp.setSpan(new StrikethroughSpan(), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * Darkens bmp in place, so bmp must be mutable. A black fill comes first, then the copy is
	 * drawn at alpha 100 of 255, about 39% opaque, and the same bmp is returned.
	 */
	public static Bitmap draw_halfback(Bitmap bmp) {
		Canvas canvas = new Canvas(bmp);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setAlpha(100);
		// A copy is drawn, as the black fill would otherwise wipe the image first.
		Bitmap src = bmp.copy(Config.ARGB_8888, false);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(src, 0, 0, p);
		return bmp;
	}

	/**
	 * Stretches to exactly w by h pixels; no screen factor is applied.
	 */
	public static Bitmap init_bmpBaseOnScreen(Resources res, int Rid, int w,
			int h) {
		Bitmap bmp = BitmapFactory.decodeResource(res, Rid);
		Bitmap img = Bitmap.createBitmap(w, h,Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Matrix mx = new Matrix();
		mx.setScale((float)((w*1.0)/(bmp.getWidth())), (float)((h*1.0)/(bmp.getHeight())));
		canvas.drawBitmap(bmp, mx, p);
		return img;
	}

	/**
	 * Scales each axis by its screen factor times an extra multiplier. Example: scalex and scaley
	 * 1.5 with addScaleX 2 and addScaleY 1 turn 100x50 into 300x75.
	 */
	public static Bitmap init_bmpToolscaleXY(Resources res, int Rid, float addScaleX, float addScaleY) {
		Bitmap bmp = BitmapFactory.decodeResource(res, Rid);
		int bmph = bmp.getHeight();
		int bmpw = bmp.getWidth();
		Bitmap img = Bitmap.createBitmap((int) (bmpw * scalex*addScaleX),
				(int) (bmph * scaley*addScaleY), Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Matrix mx = new Matrix();
		mx.setScale((scalex*addScaleX), (scaley*addScaleY));
		canvas.drawBitmap(bmp, mx, p);
		return img;
	}
}
