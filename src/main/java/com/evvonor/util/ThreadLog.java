/*
 * Appends timestamped, thread-tagged lines to a log file and reads whole files back as bytes;
 * write is synchronized on the class, so lines from different threads never interleave.
 */
package com.evvonor.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件读写：每行带时间和写入线程名追加到文件；上传时整文件读出
 */
public class ThreadLog {

	private static final String TAG = "ThreadLog";

	/**
	 * 追加一行：时间 [线程名] 内容
	 */
	public static synchronized void write(File file, String text) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		String line = time + " [" + Thread.currentThread().getName() + "] " + text + "\n";
		OutputStream out = null;
		try {
			// The file is opened in append mode, created if missing, and closed on every call, so
			// each line reaches the file before write returns.
			out = new FileOutputStream(file, true);
			out.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, "write " + file + " err " + e.getMessage());
		} finally {
			close(out);
		}
	}

	/**
	 * 读出整个文件；读不了时返回 null
	 */
	public static byte[] getBytesFromFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The file length only sizes the first buffer; reading goes on until end of stream, so
			// a file that grows meanwhile is still read in full.
			ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			// A missing file ends here too, since FileNotFoundException is an IOException.
			Log.w(TAG, "read " + file + " err " + e.getMessage());
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Close failures are swallowed so they cannot replace the result or error already produced.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
