/*
 * Process-wide SDK logger. Debug and error messages go to logcat and, depending on the server-set
 * flag, are also appended as pipe-separated records to a file in the app's files directory.
 * uploadLog sends that file with device details through the SDK interface. init, called from
 * EvvoNor.init, must run before anything is written to the file; until then only logcat is used.
 */
package com.evvonor.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.evvonor.api.ApiException;
import com.evvonor.util.DeviceUtils;
import com.evvonor.util.ThreadLog;

import java.io.File;

/**
 * SDK 日志。调试开关由服务器下发：0 关闭，1 调试（写 logcat 和日志文件），2 调试并上传日志文件。
 * 错误总写 logcat，开关打开时也写入日志文件。
 */
public class FastLog {

	private static final String TAG = "FastLog";
	private static final String LOG_FILE_NAME = "fast_sdk.log";

	public static final int OPERATION_TYPE_PROXY = 1;
	private static final int OPERATION_TYPE_SDK = 2;

	/**
	 * Status codes written into each record: the 1xx values mark debug events and the 2xx values
	 * mark errors.
	 */
	public static final int LOG_OP_STATUS_DEBUG_PROXY_INIT = 101;
	public static final int LOG_OP_STATUS_DEBUG_PROXY_CHANGE = 102;
	public static final int LOG_OP_STATUS_DEBUG_PROXY_CHECK = 103;
	public static final int LOG_OP_STATUS_DEBUG_PROXY_AUTH = 104;
	public static final int LOG_OP_STATUS_DEBUG_USEPROXY_FLAG = 105;
	public static final int LOG_OP_STATUS_ERROR_PROXY_CREATE = 201;
	public static final int LOG_OP_STATUS_ERROR_PROXY_INIT = 202;
	public static final int LOG_OP_STATUS_ERROR_PROXY_CHECK = 203;

	private static final FastLog instance = new FastLog();

	/**
	 * Tested as > 0 for logging and == 2 for upload, so values above 2 still log but never upload.
	 */
	private int debugFlag = 0;
	/**
	 * EvvoNor.init 之前为 null，此时不写文件
	 */
	private File logFile;
	private String appVersion = "";

	public static FastLog getInstance() {
		return instance;
	}

	/**
	 * Package-private and called from EvvoNor.init; if the package lookup fails, appVersion stays
	 * empty.
	 */
	void init(Context context) {
		logFile = new File(context.getFilesDir(), LOG_FILE_NAME);
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public void setDebugFlag(int debugFlag) {
		this.debugFlag = debugFlag;
	}

	/**
	 * @param save 是否同时写入日志文件
	 */
	public void debug(int operationType, int status, String tag, String msg, boolean save) {
		// While the flag is 0, debug output is dropped entirely, even from logcat.
		if (debugFlag > 0) {
			Log.d(TAG, tag + ": " + msg);
			if (save) {
				write("D", operationType, status, tag, msg);
			}
		}
	}

	public void proxyDebug(int status, String title, String msg) {
		debug(OPERATION_TYPE_PROXY, status, title, msg, true);
	}

	public void proxyErr(int status, String title, String msg) {
		error(OPERATION_TYPE_PROXY, status, title, msg);
	}

	public void sdkErr(int status, String title, String msg) {
		error(OPERATION_TYPE_SDK, status, title, msg);
	}

	private void error(int operationType, int status, String title, String msg) {
		Log.e(TAG, title + ": " + msg);
		if (debugFlag > 0) {
			write("E", operationType, status, title, msg);
		}
	}

	/**
	 * Synchronized on this so a write cannot interleave with the rename in uploadLog; e.g. level
	 * E, type 1, status 203 gives the record "E|1|203|title|msg".
	 */
	private synchronized void write(String level, int operationType, int status, String title, String msg) {
		if (logFile != null) {
			ThreadLog.write(logFile, level + "|" + operationType + "|" + status + "|" + title + "|" + msg);
		}
	}

	/**
	 * 开关为 2 时上传日志文件。文件先改名再上传，上传时写的新行留到下次；上传成功后删除，失败则下次再传。
	 */
	public void uploadLog() {
		EvvoNor sdk = EvvoNor.getInstance();
		if (debugFlag != 2 || sdk == null || logFile == null) {
			return;
		}
		// The pending upload sits beside the log under the same name plus ".up", e.g.
		// fast_sdk.log.up.
		File upFile = new File(logFile.getPath() + ".up");
		synchronized (this) {
			// A leftover .up file from an earlier failed upload is sent first, and the current log
			// keeps growing. Otherwise the log is renamed to .up. With neither file present there
			// is nothing to send.
			if (!upFile.exists() && !(logFile.exists() && logFile.renameTo(upFile))) {
				return;
			}
		}
		try {
			sdk.api.uploadLog(sdk.getAppId(), sdk.getAppKey(), DeviceUtils.DEVICE_MNC, DeviceUtils.DEVICE_MCC,
					DeviceUtils.DEVICE_NETWORK, DeviceUtils.DEVICE_ID, DeviceUtils.DEVICE_PLATFORM,
					DeviceUtils.DEVICE_OS_VERSION, DeviceUtils.DEVICE_PACKAGE, EvvoNor.FAST_SDK_VERSION, Build.MODEL,
					appVersion, upFile);
			// The .up file is deleted only after the upload call returns without ApiException.
			upFile.delete();
		} catch (ApiException e) {
			// The .up file is kept, so the next call sends it again before renaming the log.
			Log.e(TAG, "upload log err " + e.getMessage());
		}
	}
}
