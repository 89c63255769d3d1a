/*
 * Holds one file for a multipart form upload: its file name, bytes, form field name and MIME type,
 * which falls back to application/octet-stream when none is given.
 */
package com.evvonor.api;

/**
 * 表单上传的一个文件
 */
public class FormFile {

	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private String fileName;
	private byte[] data;
	private String formname;
	private String contentType;

	/**
	 * @param contentType 为 null 时按 application/octet-stream
	 */
	public FormFile(String fileName, byte[] data, String formname, String contentType) {
		this.fileName = fileName;
		// The array is stored as passed, not copied, so later changes by the caller show through.
		this.data = data;
		this.formname = formname;
		this.contentType = contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
	}

	public String getFilname() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}

	public String getContentType() {
		return contentType;
	}
}
