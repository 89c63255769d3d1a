package com.zenvinor.danew.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a downloaded image to its place in the local cache, off the calling thread.
 */
public class WriteImageToLocal extends Thread {
	private String pathString;
	private byte[] data;

	public WriteImageToLocal(String pathString, byte[] data) {
		this.pathString = pathString;
		this.data = data;
	}

	@Override
	public void run() {
		File file = new File(pathString);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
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
}
