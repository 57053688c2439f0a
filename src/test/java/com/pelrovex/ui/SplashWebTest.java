/*
 * Checks that the splash screen starts WebActivity and finishes exactly two seconds after setup,
 * and not before. WebActivity loads WEB.URL, which points at the loopback backend, and runs its
 * loading animation until the page reports that it has finished.
 */
package com.pelrovex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelrovex.mobile.R;
import com.pelrovex.mobile.TestBackend;
import com.px.tool.WEB;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashWebTest {

	@Before
	public void setUp() {
		// Starting the backend first sets the loopback address and port that WEB.URL is built
		// from.
		TestBackend.start();
	}

	@Test
	public void splashOpensWebAfterTwoSecondsAndLeaves() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_logo).getVisibility());
		// At 1900 ms nothing has started; 100 ms more reaches the two-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void webLoadsTheSiteWithAnimationUntilLoaded() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		web.onWindowFocusChanged(true);
		WebView view = (WebView) web.findViewById(R.id.webview);
		ImageView loading = (ImageView) web.findViewById(R.id.iv_loading);
		assertTrue(WEB.URL.startsWith("http://127.0.0.1:"));
		assertEquals(WEB.URL, shadowOf(view).getLastLoadedUrl());
		assertTrue(((AnimationDrawable) loading.getDrawable()).isRunning());

		// Robolectric loads no page, so the test calls the screen's own WebViewClient to end the
		// loading.
		shadowOf(view).getWebViewClient().onPageFinished(view, WEB.URL);
		assertEquals(View.GONE, loading.getVisibility());
		assertFalse(((AnimationDrawable) loading.getDrawable()).isRunning());
	}
}
