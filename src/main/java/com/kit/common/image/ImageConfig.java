package com.kit.common.image;

/**
 * Settings an ImageLoader works with: how many bytes of bitmaps it keeps in memory and how long
 * it waits for the server.
 */
public class ImageConfig {
	public int memoryCacheSize = 4 * 1024 * 1024;
	public int connectTimeout = 10000;
	public int readTimeout = 15000;
}
