package com.kit.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ImageLoader that fetches each image over HTTP off the main thread, decodes it down to about
 * the loader's size and keeps the decoded bitmaps in a memory cache. A view that was asked for
 * another URL meanwhile (a recycled list row) keeps its newer image.
 */
public class ImageLoaderImpl implements ImageLoader {

	private static final ExecutorService workers = Executors.newFixedThreadPool(2, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final int width;
	private final int height;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view shows last, touched on the main thread only. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private ImageConfig config = new ImageConfig();
	private LruCache<String, Bitmap> cache;
	private int loadingResId;
	private Bitmap loadingBitmap;

	/** Decodes images to about size x size pixels. */
	public ImageLoaderImpl(Context context, int size) {
		this(context, size, size);
	}

	/** Decodes images to about width x height pixels. */
	public ImageLoaderImpl(Context context, int width, int height) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
	}

	public void setLoadingImage(int resId) {
		loadingResId = resId;
		loadingBitmap = null;
	}

	public void setLoadingBitmap(Bitmap bitmap) {
		loadingBitmap = bitmap;
		loadingResId = 0;
	}

	public void setImageConfig(ImageConfig config) {
		this.config = config != null ? config : new ImageConfig();
		cache = null;
	}

	private LruCache<String, Bitmap> cache() {
		if (cache == null) {
			cache = new LruCache<String, Bitmap>(Math.max(1, config.memoryCacheSize)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return cache;
	}

	public void loadImage(final String url, final ImageView view) {
		if (view == null) {
			return;
		}
		wanted.put(view, url);
		Bitmap cached = TextUtils.isEmpty(url) ? null : cache().get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		showLoading(view);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final ImageConfig settings = config;
		workers.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url, settings);
				mainHandler.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							cache().put(url, bitmap);
						}
						if (bitmap != null && url.equals(wanted.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void showLoading(ImageView view) {
		if (loadingBitmap != null) {
			view.setImageBitmap(loadingBitmap);
		} else if (loadingResId != 0) {
			view.setImageResource(loadingResId);
		} else {
			view.setImageDrawable(null);
		}
	}

	/** The image at url decoded to about the loader's size, or null when it can't be had. */
	Bitmap fetch(String url, ImageConfig settings) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(settings.connectTimeout);
			connection.setReadTimeout(settings.readTimeout);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return decode(out.toByteArray());
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Decodes data with the largest power-of-two sampling that keeps it at least the loader's size. */
	Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
