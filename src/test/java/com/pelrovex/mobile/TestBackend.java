package com.pelrovex.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.stub.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in once on a free loopback port and points WEB at it (before WEB is
 * loaded); each start puts the stand-in's state back to its seed.
 */
public class TestBackend {
	static Backend backend;

	public static Backend start() {
		try {
			if (backend == null) {
				backend = new Backend();
				int port = backend.start(0);
				System.setProperty("pelrovex.ip", "127.0.0.1");
				System.setProperty("pelrovex.port", String.valueOf(port));
			} else {
				backend.reset();
			}
			return backend;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in the seed's user 1 through SessionManager. */
	public static UserInfo login() {
		UserInfo user = new UserInfo();
		user.userId = "1";
		user.userName = "zhangsan";
		user.nick = "张三";
		user.email = "zhangsan@example.com";
		user.mobile = "13800138000";
		SessionManager.saveUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** Runs the main looper until condition holds, while the backend's answers come in. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Draws the activity's window into target/screens/NAME.png; under GraphicsMode NATIVE it is
	 * what a person would see.
	 */
	public static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
