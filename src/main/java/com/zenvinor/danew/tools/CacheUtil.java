/*
 * Writes the toString text of an object to a file under the app cache directory plus
 * "/pageCache/". It reads that file back either as raw text or as a parsed JSON value. A file name
 * is the context's simple class name or an explicit name, optionally followed by a unique suffix,
 * and a reader must use the same name and suffix the writer used. Every public method first stores
 * its context in the static mContext and calls initDiskCache, which recomputes diskCachePath and
 * creates the directory. Parsed reads never return null: a missing or unparsable file yields a
 * plain Object.
 */
package com.zenvinor.danew.tools;

import android.content.Context;

import com.zenvinor.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONTokener;

public class CacheUtil {
	/**
	 * Overwritten by each public method before initDiskCache dereferences it.
	 */
	private static Context mContext;

	/** 缓存路径:  /应用名/pageCache/ */
	private static final String DISK_CACHE_PATH = "/"+ BaseApplication.mAppName+"/pageCache/";
	private static final String DATA_CACHE_PATH = "/pageCache/";
	/**
	 * Recomputed on every call as <cacheDir>/pageCache/, ending in a slash so file names can be
	 * appended directly.
	 */
	private static String diskCachePath;


	private static void initDiskCache() {
		Context appContext = mContext.getApplicationContext();
		diskCachePath = appContext.getCacheDir().getAbsolutePath()
				+ DATA_CACHE_PATH;
		// 判断应用缓存目录是否存在，不存在重新创建
		File pagePath = new File(diskCachePath);
		// mkdirs' result is ignored, so an already existing directory is fine.
		pagePath.mkdirs();
	}

	/**
	 * 缓存数据到磁盘
	 * 
	 * @param context
	 *            页面上下文
	 * @param mObject
	 *            要写入的数据
	 */
	public static void cacheDataToDisk(Context context, Object mObject) {
		// Must be assigned before initDiskCache, which reads mContext to find the cache directory.
		mContext = context;
		initDiskCache();
		// FileOutputStream truncates an existing file, so each write replaces the previous cache
		// entry under that name.
		FileOutputStream mFileOutputStream = null;
		try {
			// 以页面上下文作为缓存文件名
			String mContextName = mContext.getClass().getSimpleName();
			// 创建缓存文件
			File file = new File(diskCachePath + mContextName);
			// 创建文件输出流准备写文件
			mFileOutputStream = new FileOutputStream(file);
			// 写文件
			mFileOutputStream.write(mObject.toString().getBytes());
			mFileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 缓存数据到磁盘
	 * 
	 * @param context
	 *            页面上下文
	 * @param mObject
	 *            要写入的数据
	 */
	public static void cacheDataToDisk(Context context, String contextName,
			Object mObject) {
		// Same as the context-named version except that the caller supplies the file name; for
		// example, "NewsAty" gives <cacheDir>/pageCache/NewsAty.
		mContext = context;
		initDiskCache();
		FileOutputStream mFileOutputStream = null;
		try {
			// 创建缓存文件
			File file = new File(diskCachePath + contextName);
			// 创建文件输出流准备写文件
			mFileOutputStream = new FileOutputStream(file);
			// 写文件
			mFileOutputStream.write(mObject.toString().getBytes());
			mFileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 读取当前页面的缓存数据
	 * 
	 * @param context
	 *            当前页面上下文
	 * @return 解析后的缓存数据
	 */
	public static Object readCacheDataFromDisk(Context context) {
		mContext = context;
		initDiskCache();
		String data = null;
		try {
			// 根据当前上下文名作为文件名
			String mContextName = mContext.getClass().getSimpleName();
			// 创建缓存文件
			File file = new File(diskCachePath + mContextName);

			// When the file is missing, data stays null and parseResponse returns an empty Object.
			if (file.exists()) {
				FileInputStream mFileInputStream = new FileInputStream(file);
				data = FileUtils.readInStream(mFileInputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return parseResponse(data);
	}

	/**
	 * 缓存数据到磁盘
	 * 
	 * @param context
	 *            页面上下文
	 * @param mObject
	 *            要写入的数据
	 */
	public static void cacheDataToDisk(Context context, Object mObject,
			String unique) {
		// Name and suffix are joined with no separator; for example, a context class MainActivity
		// with unique "p1" gives MainActivityp1.
		mContext = context;
		initDiskCache();
		FileOutputStream mFileOutputStream = null;
		try {
			// 以页面上下文作为缓存文件名
			String mContextName = mContext.getClass().getSimpleName();
			// 创建缓存文件
			File file = new File(diskCachePath + mContextName + unique);
			// 创建文件输出流准备写文件
			mFileOutputStream = new FileOutputStream(file);
			// 写文件
			mFileOutputStream.write(mObject.toString().getBytes());
			mFileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 缓存数据到磁盘
	 * 
	 * @param context
	 *            页面上下文
	 * @param mObject
	 *            要写入的数据
	 */
	public static void cacheDataToDisk(Context context, String contextName,
			Object mObject,
			String unique) {
		// For example, "NewsAty" and "newsTop" give the file NewsAtynewsTop, which is the name
		// NetStateReceiver writes.
		mContext = context;
		initDiskCache();
		FileOutputStream mFileOutputStream = null;
		try {
			// 创建缓存文件
			File file = new File(diskCachePath + contextName + unique);
			// 创建文件输出流准备写文件
			mFileOutputStream = new FileOutputStream(file);
			// 写文件
			mFileOutputStream.write(mObject.toString().getBytes());
			mFileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取当前页面的缓存数据
	 * 
	 * @param context
	 *            当前页面上下文
	 * @return 解析后的缓存数据
	 */
	public static Object readCacheDataFromDisk(Context context, String unique) {
		mContext = context;
		initDiskCache();
		String data = null;
		try {
			// 根据当前上下文名作为文件名
			String mContextName = mContext.getClass().getSimpleName();
			// 创建缓存文件
			File file = new File(diskCachePath + mContextName + unique);
			if (file.exists()) {
				FileInputStream mFileInputStream = new FileInputStream(file);
				data = FileUtils.readInStream(mFileInputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return parseResponse(data);
	}
	
	/**
	 * Counterpart of the four-argument writer; both build the path as contextName + unique.
	 */
	public static Object readCacheDataFromDisk(Context context,String contextName, String unique) {
		mContext = context;
		initDiskCache();
		String data = null;
		try {
			// 创建缓存文件
			File file = new File(diskCachePath + contextName + unique);
			if (file.exists()) {
				FileInputStream mFileInputStream = new FileInputStream(file);
				data = FileUtils.readInStream(mFileInputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return parseResponse(data);
	}
	
	/**
	 * Returns the raw file text, or null when the file is missing, unlike the parsed readers.
	 */
	public static String readCacheDataFromDiskByString(Context context, String contextName, String unique) {
		mContext = context;
		initDiskCache();
		String data = null;
		try {
			// 创建缓存文件
			File file = new File(diskCachePath + contextName + unique);
			if (file.exists()) {
				FileInputStream mFileInputStream = new FileInputStream(file);
				data = FileUtils.readInStream(mFileInputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * JSONTokener.nextValue may yield a JSONObject, JSONArray, String, Number, Boolean or
	 * JSONObject.NULL, so callers must check the type. Null input or a JSONException leaves the
	 * placeholder new Object(), which callers can detect with instanceof.
	 */
	private static Object parseResponse(String responseBody) {
		Object responseContent = new Object();
		try {
			if (responseBody != null) {
				responseContent = new JSONTokener(responseBody).nextValue();
			}
		} catch (JSONException e) {
			// 解析失败时返回空对象
		}
		return responseContent;

	}
}
