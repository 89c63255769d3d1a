/*
 * Returns the bitmap for one URL. It tries WebImageCache (memory, then disk) first, and only then
 * makes a blocking HTTP download, which is put into the cache when it decodes.
 */
package com.zenvinor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image at a URL, fetched once and then read from WebImageCache.
 */
public class WebImage {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private static WebImageCache webImageCache;

	private final String url;

	public WebImage(String url) {
		this.url = url;
	}

	/** Blocks while the image downloads; null when it can't be had. */
	public Bitmap getBitmap(Context context) {
		if (url == null) {
			return null;
		}
		// One cache serves all instances; it is built on first use from the first caller's
		// context.
		if (webImageCache == null) {
			webImageCache = new WebImageCache(context);
		}
		Bitmap bitmap = webImageCache.get(url);
		if (bitmap == null) {
			bitmap = download();
			if (bitmap != null) {
				webImageCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Any failure, a timeout included, gives null, and decodeStream also gives null for data that
	 * is not an image.
	 */
	private Bitmap download() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
