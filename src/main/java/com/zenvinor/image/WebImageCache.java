/*
 * Keeps bitmaps by URL in two layers: a static map of soft references that the garbage collector
 * may clear, and PNG files in web_image_cache under the app's cache directory. get falls back from
 * memory to disk and refills memory on a disk hit; put writes both layers.
 */
package com.zenvinor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmaps by URL: kept in memory and in a folder of the app's cache directory.
 * get never downloads.
 */
public class WebImageCache {

	private static final String DISK_CACHE_PATH = "/web_image_cache/";

	private static final Map<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private final File diskCacheDir;

	public WebImageCache(Context context) {
		diskCacheDir = new File(context.getApplicationContext().getCacheDir(), DISK_CACHE_PATH);
		diskCacheDir.mkdirs();
	}

	public Bitmap get(String url) {
		SoftReference<Bitmap> reference = memoryCache.get(url);
		// A cleared soft reference counts as a miss, so the disk copy is decoded again.
		Bitmap bitmap = reference == null ? null : reference.get();
		if (bitmap == null) {
			File file = new File(diskCacheDir, getCacheKey(url));
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(diskCacheDir, getCacheKey(url)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getCacheKey(String url) {
		return url.replaceAll("[^a-zA-Z0-9._-]+", "+");
	}
}
