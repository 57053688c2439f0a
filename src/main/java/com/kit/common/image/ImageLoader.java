package com.kit.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads images by URL into ImageViews, showing a loading image until each one has arrived.
 */
public interface ImageLoader {
	/** The drawable resource shown while an image loads or when it fails. */
	void setLoadingImage(int resId);

	/** The bitmap shown while an image loads or when it fails. */
	void setLoadingBitmap(Bitmap bitmap);

	void setImageConfig(ImageConfig config);

	/** Shows the loading image in view, then the image at url once it has been fetched. */
	void loadImage(String url, ImageView view);
}
