/*
 * Resolves an image URL to a Drawable in three steps: an in-memory map of soft references, then a
 * file in the app's external cache directory laid out like the URL path, then a network download.
 * getImage calls getImageFromLocal, which falls through to getImageFromInternet; each successful
 * load is put into the map, and downloaded bytes are also written to disk on a separate thread. A
 * failed download yields a randomly chosen default drawable. All state is static and shared by
 * every caller and loader thread.
 */
package com.zenvinor.danew.manager;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.BaseApplicationDahe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ImageManager {
	/**
	 * The map is synchronized because loader threads read and write it concurrently; soft
	 * references let the collector drop images under memory pressure, so a key that is present can
	 * still give null.
	 */
	private static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Indices 0 to 3 match the range of Random.nextInt(4) in getDefaultImage.
	 */
	private static int[] defaultBitmaps = new int[]{R.drawable.ic_launcher, R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher};
	/**
	 * Loaded when the class is first used, so the application context must already be available by
	 * then.
	 */
	private static Drawable defaultDrawable = BaseApplicationDahe.getContext().getResources().getDrawable(R.drawable.ic_launcher);
	
	/**
	 * Returns true even when the soft reference has been cleared, so a true result does not
	 * guarantee that getImageFromCache returns a drawable.
	 */
	public static boolean contain(String imageUrl){ 
		return imageCache.containsKey(imageUrl);
	}
	
	/**
	 * 从缓存中获取图片
	 */
	public static Drawable getImageFromCache(String imageUrl){
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		return softReference == null ? null : softReference.get();
	}
	
	/**
	 * 获取图片。 1.首先会在缓存中进行查找，如果找到直接返回，如果找不到执行2。 2查找本地缓存中是否存在，如果存在 存入缓存并返回
	 * 如果不存在执行3。 3。去网络上获取并返回，并保存到本地。
	 */
	public static Drawable getImage(final String imageUrl){
		// 从缓存中获取图片
		
		Drawable drawable = null;
		// A null URL returns null rather than a default image.
		if(imageUrl == null){
			return drawable;
		}
		
		// A missing entry and a cleared reference are handled the same way: both go to disk and
		// then the network, and those steps refill the map.
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		if(softReference == null){
			drawable = getImageFromLocal(imageUrl);
		}else{
			drawable = softReference.get();
			if (drawable == null) {
				drawable = getImageFromLocal(imageUrl);
			}
			
		}
		return drawable;
	}

	/**
	 * 获取默认的图片
	 */
	public static Drawable getDefaultImage(){
		// Default images share the map with URLs under the keys "defaultImage0" to
		// "defaultImage3", so each of the four slots is loaded once until it is collected.
		int index = new Random().nextInt(4);
		String key = "defaultImage" + index;
		Drawable drawable = null;
		SoftReference<Drawable> softReference = imageCache.get(key);
		if(softReference != null){
			drawable  = softReference.get();
		}
		
		if(drawable == null){
			drawable = BaseApplicationDahe.getContext().getResources().getDrawable(defaultBitmaps[index]);
			imageCache.put(key, new SoftReference<Drawable>(drawable));
			return drawable;
		}else{
			return drawable;
		}	
	}
	
	/**
	 * 获取本地存储的图片。 存在则返回，如果不存在负责下载图片
	 */
	public static Drawable getImageFromLocal(String imageUrl){
		String pathString = getLocalPathFromUrl(imageUrl);

		// A missing or undecodable file gives null here, which sends the URL to the network.
		Drawable drawable = Drawable.createFromPath(pathString);
		if (drawable != null) {
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
		} else {
			drawable = getImageFromInternet(imageUrl);
		}
		return drawable;
	}
	
	/**
	 * 从网络上下载图片并缓存
	 */
	private static Drawable getImageFromInternet(String imageUrl) {
		Drawable drawable = null;
		try {
			URL url = new URL(imageUrl);
			InputStream is = (InputStream) url.getContent();
			// The whole body is buffered once so that the same bytes can feed both the decoder and
			// the disk write.
			byte b[] = input2byte(is);
			
			drawable = Drawable.createFromStream(byte2Input(b), "src");
			String localPath = getLocalPathFromUrl(imageUrl);
			// A null local path, from a malformed URL or a path outside the cache directory, skips
			// the disk write but still keeps the image in memory.
			if (localPath != null) {
				writeToLocalCache(localPath, b);
			}
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// A failed download returns a default image without caching it under the URL, so the next
		// request for that URL tries the network again.
		if(drawable != null){
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
		}else{
			drawable = getDefaultImage();
		}
		return drawable;
	}
	
	/**
	 * 获取应用程序的缓存目录。 SD卡可用时返回SD卡上的缓存路径，否则返回空字符串
	 * 
	 */
	private static String getCachePath() {
		// When storage is not writable, the empty prefix makes the local path just the URL path.
		return isExternalStorageMounted() ?
				// 如果SD卡存在的话
				BaseApplicationDahe.getContext().getExternalCacheDir().getAbsolutePath()
				:
				"";
	}

	private static String getSdCardPath() {
		return isExternalStorageMounted() ?
		//如果SD卡存在的话
		Environment.getExternalStorageDirectory().getAbsolutePath()
		:
		"";
	}
		
	/**
	 * 检查SD卡是否已挂载且可读写
	 */
	public static boolean isExternalStorageMounted() {
		// Storage counts as usable only when it is readable, not mounted read-only, and not
		// unmounted.
		boolean canRead = Environment.getExternalStorageDirectory().canRead(); 
		boolean onlyRead = Environment.getExternalStorageState().equals( 
		Environment.MEDIA_MOUNTED_READ_ONLY); 
		boolean unMounted = Environment.getExternalStorageState().equals( 
		Environment.MEDIA_UNMOUNTED);
		
		if(canRead && !onlyRead && !unMounted){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 根据imagerUrl获取本地的存储路径
	 * 参数imagerUrl 如：http://d.hiphotos.baidu.com/image/pic/item/3ac79f3df8dcd100cc9c62aa718b4710b8122f85.jpg
	 */
	public static String getLocalPathFromUrl(String strUrl) {
		URL url = null;
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		String path = "";
		if (strUrl.contains("?")) {
			path = url.getPath() + "//" + url.getQuery();
		} else {
			path = url.getPath();
		}
		String cachePath = getCachePath();
		String localPath = cachePath + path;
		try {
			// Both paths are made canonical so that "../" segments are resolved before the check;
			// a trailing separator is added to the base so that a sibling such as "/cache2" does
			// not pass as inside "/cache".
			String base = new File(cachePath + File.separator).getCanonicalPath();
			String target = new File(localPath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (!target.startsWith(prefix)) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return localPath;
	}

	/**
	 * 缓存图片到本地
	 */
	private static void writeToLocalCache(String pathString, byte[] data) {
		// WriteImageToLocal is started as its own thread, so the download returns without waiting
		// for the file write.
		new WriteImageToLocal(pathString, data).start();
	}

	/**
	 * byte[] →..InputStream
	 */
	public static InputStream byte2Input(byte[] buf) {
		return new ByteArrayInputStream(buf);
	}
	
	/**
	 * InputStream →byte[]
	 */
	public static byte[] input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		// Reads 100 bytes at a time and stops when read returns 0 or -1.
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	/**
	 * Copies through a 5 KB buffer; the finally block closes whichever streams were opened, even
	 * if the copy fails.
	 */
	private static void copyFile(File sourceFile, File targetFile) throws IOException {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
		} finally {
			// 关闭流
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}
	}
	
	public static void copyToLocal(String imageUrl){
		try {
			String sourcePath = getLocalPathFromUrl(imageUrl);
			if (sourcePath == null) {
				return;
			}
			File source = new File(sourcePath);
			// The copy goes to Download under the external storage root and takes the cache file's
			// last name segment; if the cached file does not exist, the resulting IOException is
			// caught.
			String path = getSdCardPath()+"/Download/" + source.getName();
			File target = new File(path);
			if(!target.exists()){
				target.createNewFile();
			}
			copyFile(source, target);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
